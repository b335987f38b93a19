package hec2.fia.cookies;

/**
 * Found in an object's lookup when the object can check that its data can be used.
 */
public interface Validate {

    /**
     * @throws InvalidException telling what is wrong when the data can not be used.
     */
    void isValid() throws InvalidException;

    /**
     * A checked exception, so every caller of isValid must handle the message it carries.
     */
    class InvalidException extends Exception {

        public InvalidException(String message) {
            super(message);
        }
    }
}
