/*
 * Defines every key of a number and function keypad, each with an integer code and a text label.
 * Character keys use their own char value as the code and function keys use negative numbers, so
 * the two ranges never overlap and getKey can map a code back to one key. codeInput gives the
 * string a key adds to the expression being typed, and codeDraw gives the label shown on the key
 * face. For the multiply and divide keys, both methods read SymbolStyle on each call.
 */
package com.galsato.sdk.numberkeyboard;

import androidx.annotation.Keep;

import style.SymbolStyle;

/**
 * 字符串键
 */
@Keep
public enum CKey {

    /**
     * The code is the space character, 32, and the text is empty.
     */
    empty(' '),
    comma(',', ","),
    point('.',"dot"),
    _0('0',"0"),
    _1('1',"1"),
    _2('2',"2"),
    _3('3',"3"),
    _4('4',"4"),
    _5('5',"5"),
    _6('6',"6"),
    _7('7',"7"),
    _8('8',"8"),
    _9('9',"9"),
    /**
     * The code is the uppercase letter and the text is lowercase, so a has code 65 and text "a".
     */
    a('A',"a"),
    b('B',"b"),
    c('C',"c"),
    d('D',"d"),
    e('E',"e"),
    f('F',"f"),

    /**
     * Negative codes mark keys that are not single characters; none of them clashes with a char
     * value, which is never negative.
     */
    none(-1),
    fx(-2),
    cancel(-3),
    done(-4),

    del(-5),
    clear(-6),
    clearAll(-7),
    lock(-8),

    eq(-9,"eq"),
    add(-10,"add"),
    reduce(-11,"reduce"),
    multiply(-12,"multiply"),
    divide(-13,"divide"),

    more(-14),

    //其它功能键
    pow(-50,"x²"),
    pow3(-51,"x³"),
    powy(-52,"xʸ"),
    sqrt(-53,"²√x"),
    cbrt(-54,"³√x"),
    sqrty(-55,"ʸ√x"),
    down(-56,"1/x"),
    fac(-57,"x!"),
    pi(-58,"π"),

    xe(-59,"e"),
    ln(-60,"ln"), //e为底
    log(-61,"log"), //10为底
    sin(-62,"sin"),
    cos(-63,"cos"),
    tan(-64,"tan"),
    asin(-65,"sin⁻¹"),
    acos(-66,"cos⁻¹"),
    atan(-67,"tan⁻¹"),
    powe(-68,"eˣ"),
    powten(-69,"10ˣ"),
    percent(-70,"%"),
    logxy(-71,"logxy"),
    log2(-72,"log2"),
    log10(-73,"log10"),
    cot(-74,"cot"),
    acot(-75,"cot⁻¹"),

    bracketleft(-101,"("),
    bracketright(-102,")"),
    ;

    public final int code;
    /**
     * Unlike code, text is not final, so it can be reassigned at run time; keys built with the
     * one-argument constructor start with an empty string.
     */
    public String text;

    CKey(int code) {
        this(code, "");
    }

    CKey(int code,String text) {
        this.code = code;
        this.text = text;
    }

    /**
     * Scans values() in declaration order and returns the first match, or null when no key has the
     * code; getKey(48) gives _0 and getKey(-5) gives del, so callers must handle null.
     */
    public static CKey getKey(int code) {
        for (CKey key : CKey.values()) {
            if (key.code == code) {
                return key;
            }
        }
        return null;
    }

    /**
     * Control keys and eq add nothing, while function keys add an operator or an opening name that
     * the user completes; after "5", down appends "^(-1)" to give "5^(-1)", and sin appends
     * "sin(".
     */
    public String codeInput() {
        switch (this) {
            case comma:
                return ",";
            case empty:
            case del:
            case clear:
            case clearAll:
            case lock:
            case cancel:
            case done:
            case fx:
            case none:
            case eq:
                return "";
            case pow:
                return "^2";
            case powy:
                return "^";
            case pow3:
                return "^3";
            case down:
                return "^(-1)";
            case sqrt:
                return "2√";
            case cbrt:
                return "3√";
            case sqrty:
                return "√";
            case fac:
                return "!";
            case pi:
                return "π";
            case sin:
                return "sin(";
            case asin:
                return "sin⁻¹(";
            case cos:
                return "cos(";
            case acos:
                return "cos⁻¹(";
            case tan:
                return "tan(";
            case atan:
                return "tan⁻¹(";
            case cot:
                return "cot(";
            case acot:
                return "cot⁻¹(";
            case xe:
                return "e";
            case powe:
                return "e^";
            case ln:
                return "ln(";
            case log:
                return "log(,";
            case logxy:
                return "log(,";
            case log2:
                return "log(2)";
            case log10:
                return "log(10)";
            case powten:
                return "10^";
            case percent:
                return "%";
            case bracketleft:
                return "(";
            case bracketright:
                return ")";
            case add:
                return "+";
            case reduce:
                return "-";
            case multiply:
                // The choice is made each time the method runs, so changing the symbol style
                // changes later results without touching the enum.
                if (SymbolStyle.isUnicodeSymbol()) {
                    return "x";
                }
                return "*";
            case divide:
                if (SymbolStyle.isUnicodeSymbol()) {
                    return "÷";
                }
                return "/";
            default:
                // Digit, point and letter keys reach this branch, and casting the code back to
                // char yields the key's character, e.g. _7 gives "7".
                return Character.toString((char) code);
        }
    }

    /**
     * Can differ from both text and codeInput; sqrt draws "²√" while its text is "²√x", logxy
     * draws "logxʸ", and clearAll and clear draw "AC" and "C".
     */
    public String codeDraw() {
        switch (this) {
            case empty:
            case none:
            case eq:
            case lock:
            case del:
                return "";
            case fx:
                return "fx";
            case comma:
                return ",";
            case cancel:
                return "";
            case done:
                return "done";
            case pow:
                return "x²";
            case powy:
                return "xʸ";
            case pow3:
                return "x³";
            case down:
                return "1/x";
            case sqrt:
                return "²√";
            case cbrt:
                return "³√";
            case sqrty:
                return "ʸ√x";
            case fac:
                return "x!";
            case xe:
                return "e";
            case sin:
                return "sin";
            case asin:
                return "sin⁻¹";
            case cos:
                return "cos";
            case acos:
                return "cos⁻¹";
            case tan:
                return "tan";
            case atan:
                return "tan⁻¹";
            case cot:
                return "cot";
            case acot:
                return "cot⁻¹";
            case powe:
                return "eˣ";
            case ln:
                return "ln";
            case log:
                return "log";
            case log2:
                return "log2";
            case log10:
                return "log10";
            case powten:
                return "10ˣ";
            case pi:
                return "π";
            case percent:
                return "%";
            case logxy:
                return "logxʸ";
            case bracketleft:
                return "(";
            case bracketright:
                return ")";
            case add:
                return "+";
            case reduce:
                return "-";
            case divide:
                if (SymbolStyle.isUnicodeSymbol()) {
                    return "÷";
                }
                return "/";
            case multiply:
                if (SymbolStyle.isUnicodeSymbol()) {
                    return "x";
                }
                return "*";
            case clearAll:
                return "AC";
            case clear:
                return "C";
            default:
                return Character.toString((char) code);
        }
    }
}
