/*
 * Text payload whose kind is TEXT; the text is stored as given and only read back afterwards.
 */
package com.zaltenex.im.content;

public class TextContent extends Content {
    private CharSequence text;

    public TextContent(CharSequence text){
        super(ContentType.TEXT);
        this.text = text;
    }

    public CharSequence getText() {
        return text;
    }
}
