/*
 * Empty class with no members; Reading's package-private constructor takes an instance.
 */
package app.ui;

class AccessToken {

}
