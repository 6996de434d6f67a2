/*
 * Splits a parenthesized, comma-separated value list, such as the value of an IN condition, into
 * its elements and honors single-quoted items. parse builds a ParseObj that holds the
 * NFKC-normalized text without its first and last characters. It then walks that text one
 * character at a time, sending line breaks to dealCRLF and every other character to dealNotCRLF,
 * which hands quotes and commas on to dealQUOT and dealCOMMA. These helpers share the ParseObj
 * flags and the element being built, and each finished element goes into the record list that
 * parse returns as an array. Only the first line of input is read.
 */
package com.huawei.cbb.olap.dump.util;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

public final class InParser {
    private InParser() { }

    /**
     * Mutable scan state shared by the deal helpers for one parse call. The quote flags and
     * isIgnore describe the element being collected, and a separating comma resets them.
     */
    private static class ParseObj {
        private String strValue;
        private final List<String> oRecordVec; //one Record Vector

        private boolean isStartWithQuot;
        private boolean isEndWithQuot;
        /**
         * Set at the first unquoted line break. Once it is set, the next non-break character ends
         * the scan with isFinish.
         */
        private boolean isEndLine;
        private boolean isFinish;
        private boolean isIgnore;
        private String element;
        private final char[] contents;
        private final int len;

        ParseObj(String strValue) {
            this.strValue = Normalizer.normalize(strValue, Normalizer.Form.NFKC);
            // Drops the enclosing characters, so "(1,2)" becomes "1,2". An input shorter than two
            // characters makes substring throw StringIndexOutOfBoundsException.
            this.strValue = this.strValue.substring(1, this.strValue.length() - 1);

            this.oRecordVec = new ArrayList<>();

            this.isStartWithQuot = false;
            this.isEndWithQuot = false;
            this.isEndLine = false;
            this.isFinish = false;
            this.isIgnore = false;
            this.element = "";
            this.contents = this.strValue.toCharArray();
            this.len = contents.length;
        }

        public String getStrValue() {
            return strValue;
        }

        public List<String> getORecordVec() {
            return oRecordVec;
        }

        public boolean isStartWithQuot() {
            return isStartWithQuot;
        }

        public boolean isEndWithQuot() {
            return isEndWithQuot;
        }

        public boolean isEndLine() {
            return isEndLine;
        }

        public boolean isFinish() {
            return isFinish;
        }

        public boolean isIgnore() {
            return isIgnore;
        }

        public String getElement() {
            return element;
        }

        public char[] getContents() {
            return contents;
        }

        public int getLen() {
            return len;
        }

        public void setStrValue(String strValue) {
            this.strValue = strValue;
        }

        public void setStartWithQuot(boolean startWithQuot) {
            isStartWithQuot = startWithQuot;
        }

        public void setEndWithQuot(boolean endWithQuot) {
            isEndWithQuot = endWithQuot;
        }

        public void setEndLine(boolean endLine) {
            isEndLine = endLine;
        }

        public void setFinish(boolean finish) {
            isFinish = finish;
        }

        public void setIgnore(boolean ignore) {
            isIgnore = ignore;
        }

        public void setElement(String element) {
            this.element = element;
        }
    }

    private static final char LF = '\n';    //0x0A in UTF-8
    private static final char CR = '\r'; //0x0D in UTF-8
    private static final char QUOT = '\''; //0x27 (single quote) in UTF-8
    private static final char COMMA = ','; //0x2C in UTF-8
    private static final char TAB =  '\t'; //0x09 in UTF-8
    private static final char SPACE = ' '; //0x20 in UTF-8

    public static String[] parse(String strValue) {
        ParseObj po = new ParseObj(strValue);

        for (int currPosition = 0; currPosition < po.getLen(); ++currPosition) {
            char ch = po.getContents()[currPosition];

            if (ch != LF && ch != CR) {
                // A line has already ended, so the rest of the input is not parsed; dealCRLF
                // already stored that line's elements.
                if (po.isEndLine()) {
                    po.setFinish(true);
                    break;
                }
                dealNotCRLF(po, ch);
            } else {
                dealCRLF(po, ch);
            }
        }
        // Stores the trailing element when the text did not end at a line break. The element is
        // added as collected, without the trim that a comma applies. For an input of "()" the loop
        // never runs, and the result is a single empty string.
        if (!po.isFinish() && !po.isEndLine()) {
            po.getORecordVec().add(po.getElement());
        }

        return po.getORecordVec().toArray(new String[0]);
    }

    private static void dealNotCRLF(ParseObj po, char ch) {
        if (ch == QUOT) {
            dealQUOT(po, ch);
        } else if (ch == COMMA) {
            dealCOMMA(po, ch);
        } else if (po.isStartWithQuot() && po.isEndWithQuot()) {
            // After a closing quote, every character up to the next comma is dropped: in 'a'b the
            // b is ignored.
            po.setIgnore(true);
        } else if ((ch == SPACE || ch == TAB) && !po.isIgnore()) {
            // Leading blanks of an unquoted element are dropped because the element is still
            // empty. Blanks inside it are kept, and they are trimmed only when a comma ends the
            // element.
            if ((po.isStartWithQuot() || po.getElement().length() > 0) && !po.isEndWithQuot()) {
                po.setElement(po.getElement() + ch);
            }
        } else if (!po.isEndWithQuot() && !po.isIgnore()) {
            po.setElement(po.getElement() + ch);
        }
    }

    private static void dealCOMMA(ParseObj po, char ch) {
        if (po.isStartWithQuot() && !po.isEndWithQuot()) {
            po.setElement(po.getElement() + ch);
        } else {
            if (po.isStartWithQuot() && po.isEndWithQuot()) {
                po.getORecordVec().add(po.getElement());
            } else {
                po.getORecordVec().add(po.getElement().trim());
            }
            po.setElement("");
            po.setStartWithQuot(false);
            po.setEndWithQuot(false);
            po.setIgnore(false);
        }
    }

    private static void dealQUOT(ParseObj po, char ch) {
        // A quote opens quoting only as the first character of an element; in ab'c it is kept as a
        // plain character.
        if (!po.isStartWithQuot()) {
            if (po.getElement().length() == 0) {
                po.setStartWithQuot(true);
                po.setElement(po.getElement() + ch);
            } else {
                po.setElement(po.getElement() + ch);
            }
        } else {
            // A second quote closes the element. A quote right after the closing one reopens it,
            // so a doubled quote, as in 'it''s', stays in the element and quoting continues. Once
            // isIgnore is set, further quotes are dropped.
            if (!po.isEndWithQuot()) {
                po.setEndWithQuot(true);
                po.setElement(po.getElement() + ch);
            } else if (!po.isIgnore()) {
                po.setElement(po.getElement() + ch);
                po.setEndWithQuot(false);
            }
        }
    }

    private static void dealCRLF(ParseObj po, char ch) {
        // A line break inside an open quote is part of the value.
        if (po.isStartWithQuot() && !po.isEndWithQuot()) {
            po.setElement(po.getElement() + ch);
        } else {
            // A CR followed by an LF counts as one line end. Only the first break stores the
            // element, so the second adds no empty element.
            if (!po.isEndLine()) {
                po.getORecordVec().add(po.getElement());
                po.setElement("");
            }
            po.setEndLine(true);
            po.setIgnore(false);
        }
    }
}
