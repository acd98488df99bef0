package app.graph;

// Thrown when a class file's constant pool does not hold the entry a reference expects
class ClassFormatException extends Exception {

    ClassFormatException() {
    }

    ClassFormatException(AccessTag t) {
        this();
    }
}
