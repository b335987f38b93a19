/* Stand-in for the host framework's message: a line of text and its colour for the frame's messages view. */
package com.rma.message;

import java.awt.Color;

public class Message {
    private final String _text;
    private final Color _color;

    public Message(String text, Color color) {
        _text = text;
        _color = color;
    }

    public String getText() {
        return _text;
    }

    public Color getColor() {
        return _color;
    }

    @Override
    public String toString() {
        return _text;
    }
}
