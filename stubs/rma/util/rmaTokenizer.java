/* Stand-in for the host framework's rma.util.rmaTokenizer: splits a string on delimiter characters. */
package rma.util;

import java.util.StringTokenizer;

public class rmaTokenizer extends StringTokenizer {

    public rmaTokenizer(String text, String delimiters) {
        super(text, delimiters);
    }
}
