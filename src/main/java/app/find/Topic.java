/*
 * Holds a title, path and summary, shows as its title, and sorts by title ignoring case, breaking
 * ties by case, so "Abc" comes before "abc".
 */
package app.find;

public class Topic
        implements Comparable {

    public String title;
    
    public String path;
    
    public String summary;

    public Topic(String title, String path, String summary) {
        this.title = title;
        this.path = path;
        this.summary = summary;
    }

    public String toString() {
        return title;
    }

    public int compareTo(Object object) {
        int n = title.compareToIgnoreCase(((Topic) object).title);
        if (n != 0) {
            return n;
        }
        return title.compareTo(((Topic) object).title);
    }
}
