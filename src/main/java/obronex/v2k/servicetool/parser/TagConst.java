/*
 * Gathers the tag name strings that parser code compares against element names: HTML-style tags,
 * prefixed custom tags and a few structural names. Being compile-time strings compared with
 * equals, they match exactly and case-sensitively.
 */
package obronex.v2k.servicetool.parser;

public interface TagConst {
    public static final String WINDOW = "div";
    public static final String BUTTON = "ak2:btn";

    // html tags are same in html and xml form.
    public static final String HTML = "html";
    public static final String HEAD = "head";
    public static final String BODY = "body";
    public static final String FORM = "form";
    public static final String SELECT = "select";
    public static final String SPAN = "span";
    public static final String P = "p";
    public static final String H1 = "h1";
    public static final String H2 = "h2";
    public static final String TD = "td";
    public static final String TR = "tr";
    public static final String TH = "th";
    public static final String OBJECT = "object";
    public static final String PARAM = "param";
    public static final String OPTION = "option";
    public static final String TABLE = "table";
    public static final String INPUT = "input";
    public static final String IMG = "img";
    public static final String A = "a";

    public static final String DIALOG = "dialog";
    /**
     * Never read from input; StyleParser stores it at depth 0 when a document starts, so a
     * top-level defstyle finds it as its parent.
     */
    public static final String ROOT = "root";

    public static final String SERVICETOOL = "ak2:servicetool";

}
