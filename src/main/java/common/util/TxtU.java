package common.util;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * <p><b>Text方法工具类</b></p>
 * <p>所有跟文字处理相关的方法都放到这里!</p>
 */
public class TxtU {

    //********************************************************
    // Part1: 判断类方法
    //********************************************************
    /** 判断`txt`是否为空(不会调用trim()): null为false, ""为true, 否则false */
    public static boolean isEmpty(String txt) {
        // Unlike isEmptyOrNull, null counts as not empty here, so callers can tell a missing value
        // from a blank one.
        if (txt == null) { return false; }
        return txt.length() <= 0;
    }

    /** 判断`txt`是否为空(不会调用trim()): null为true, ""为true, 否则false */
    public static boolean isEmptyOrNull(String txt) {
        if (txt == null) { return true; }
        return txt.length() <= 0;
    }

    /** 判断`txt`是否为空(不会调用trim()): null为true, 所有字符\x00-\x20为true, 否则false */
    public static boolean isWhitespaceOrNull(String txt) {
        if (txt == null) { return true; }
        int size = txt.length();
        if (size == 0) {return true;}
        for (int i = 0; i < size; i++) {
            // Every char at or below ' ' (\x00-\x20) counts as blank, so tabs and newlines pass;
            // chars above \x7F, including other Unicode spaces, do not.
            if (txt.charAt(i) > ' ') { return false; }
        }
        return true;
    }

    /** 判断`txt`是否为空(不会调用trim()): null为false, 所有字符\x00-\x20为true, 否则false */
    public static boolean isWhitespace(String txt) {
        // Null gives false, but "" gives true because the loop never runs.
        if (txt == null) { return false; }
        int size = txt.length();
        for (int i = 0; i < size; i++) {
            if (txt.charAt(i) > ' ') { return false; } //ASCII中 空格 的编号为32, 即`\x20`, 以下字符都是大于32的
        }
        return true;
    }

    /**
     * <b>不足位数(total)在数字(i)前用0填充</b>. 比如填充到8位
     * <p>原始数字 --> 填补结果</p>
     * <ul>
     *     <li>5 --> 00000005</li>
     *     <li>583928 --> 00583928</li>
     * </ul>
     * <p>填补方式: 用0填补, 10进制格式</p>
     * @param i 原始数字
     * @param total 填充位数
     */
    public static String fill0(int i, int total) {
        return fill0(i, total, 10);
    }
    /**
     * <b>不足位数(total)在数字(i)前用0填充</b>. 比如填充到8位
     * <p>原始数字 --> 填补结果</p>
     * <ul>
     *     <li>5 --> 00000005</li>
     *     <li>583928 --> 00583928</li>
     * </ul>
     * @param i 原始数字
     * @param total 填充位数
     * @param radix 格式(10进制, 16进制, ...)
     */
    public static String fill0(int i, int total, int radix) {
        // The radix only controls the digits. For example, fill0(255, 4, 16) gives "ff", which is
        // padded to "00ff".
        String v = Integer.toString(i, radix);
        int SIZE = v.length();
        // A value already at or over `total` characters comes back whole and is never cut.
        if(SIZE>=total) { return v;}
        for (int n = SIZE; n < total; n++) {
            v = '0' + v;
        }
        return v;
    }

    /** 占位符的前后缀: `${name}` 和 `{number}` */
    private static final String PLACEHOLDER_PREFIX = "${";
    private static final char PLACEHOLDER_SUFFIX = '}';
    private static final char MSG_PREFIX = '{';
    private static final char MSG_SUFFIX = '}';

    /**
     * <b>替换一个字符里相应的标志符.</b>
     * <p>比如: txt是`abc${def}www`, placeholder是`def`, value是`111`. 最终返回结果是`abc111www`</p>
     */
    private static String replValue(String txt, String placeholder, String value) {
        int start = txt.indexOf(PLACEHOLDER_PREFIX);
        if (start < 0) {
            return txt;
        }
        StringBuilder buf = new StringBuilder();
        // `end` is the index of the last char already handled, so `end + 1` is where unread text
        // starts. It begins at -1 so the first copy starts at 0.
        int end = -1;
        while (start >= 0) {
            // This copies the literal text between the previous placeholder and this prefix.
            buf.append(txt, end + 1, start);
            end = txt.indexOf(PLACEHOLDER_SUFFIX, start + PLACEHOLDER_PREFIX.length());
            if (end >= 0) {
                String prop = txt.substring(start + PLACEHOLDER_PREFIX.length(), end);
                if(prop.equals(placeholder)) {
                    buf.append(value);
                } else {
                    // A name that does not match is kept verbatim, with its `${` and `}`, so later
                    // passes can still replace it.
                    buf.append(txt, start, end + 1);
                }
                start = txt.indexOf(PLACEHOLDER_PREFIX, end + 1);
            } else {
                // A prefix with no closing '}' ends the scan. Setting end to start-1 makes the
                // final copy keep the rest of the text from that prefix on.
                end = start - 1;
                break;
            }
        }
        // This copies the tail after the last closing '}', or the whole rest when the scan stopped
        // at an unclosed prefix.
        buf.append(txt, end + 1, txt.length());
        return buf.toString();
    }
    /**
     * <b>替换一个字符里相应的标志符.</b>
     * <p>比如: txt是`abc{def}www`, placeholder是`def`, value是`111`. 最终返回结果是`abc111www`</p>
     */
    private static String msgReplValue(String txt, String placeholder, String value) {
        int start = txt.indexOf(MSG_PREFIX);
        if (start < 0) {
            return txt;
        }
        StringBuilder buf = new StringBuilder();
        int end = -1;
        while (start >= 0) {
            buf.append(txt, end + 1, start);
            // This matches the first '}' after the '{', so the name is everything between them. In
            // "{a{1}", the name is "a{1" and no match is found.
            end = txt.indexOf(MSG_SUFFIX, start + 1);
            if (end >= 0) {
                String prop = txt.substring(start + 1, end);
                if(prop.equals(placeholder)) {
                    buf.append(value);
                } else {
                    buf.append(txt, start, end + 1);
                }
                start = txt.indexOf(MSG_PREFIX, end + 1);
            } else {
                end = start - 1;
                break;
            }
        }
        buf.append(txt, end + 1, txt.length());
        return buf.toString();
    }
    /**
     * <b>因为是用`String.format`不方便故自己写了格式消息格式个方法.</b>
     * <p>比如原文是: `这是{1}和{2}的比赛!`, 将会被替换成: `这是A和B的比赛!`</p>
     * @param txt 原文
     * @param params 需要替换的参数内容
     */
    public static String msgFormat(String txt, String ...params) {
        // Null or empty params return txt unchanged. A null txt is also returned as is.
        if(params == null || params.length == 0) { return txt;}
        // Indices start at 1, so params[0] fills {1}. Each index gets its own pass over the text,
        // so a value inserted for {1} that contains "{2}" is replaced in the next pass.
        for (int i = 1; i <= params.length; i++) {
            txt = msgReplValue(txt, String.valueOf(i), params[i-1]);
        }
        return txt;
    }

    /**
     * 用properties里面的对应的替换${placeholder}后形成新字符串
     * @param txt 需要遍历的字符串
     * @param props 用来匹配的Properties结构
     * @return 返回替换后的字符串
     */
    public static String replace(String txt, Properties props) {
        //  遍历来替换
        int start = txt.indexOf(PLACEHOLDER_PREFIX);
        if (start < 0) {
            return txt;
        }
        StringBuilder buf = new StringBuilder();
        int end = -1;
        while (start >= 0) {
            buf.append(txt, end + 1, start);
            end = txt.indexOf(PLACEHOLDER_SUFFIX, start + PLACEHOLDER_PREFIX.length());
            if (end >= 0) {
                String placeholder = txt.substring(start + PLACEHOLDER_PREFIX.length(), end);
                // getProperty also checks the defaults of the Properties. Only a null result
                // counts as missing.
                String value = props.getProperty(placeholder);
                if (value != null) { // 如果有对应值
                    buf.append(value);
                } else { // 如果没有对应值, 保留原占位符
                    // An unknown name stays in the output as the literal ${name}.
                    buf.append(txt, start, end + 1);
                }
                start = txt.indexOf(PLACEHOLDER_PREFIX, end + 1);
            } else {
                end = start - 1;
                break;
            }
        }
        buf.append(txt, end + 1, txt.length());
        return buf.toString();
    }

    /**
     * <p>用给定的字符串中来替换原始字符串中的${1}, 依次替换${2}, ${3}, ...如原始字符串:</p>
     * <p>你好,${1}</p>
     * <p>替换内容是`A`, 则返回结果是:</p>
     * <p>你好,A</p>
     * @param txt 需要替换的源文字符串
     * @param params 用来替换字符串中的${1}, ${2}, ${3}内容
     * @return 返回替换后的字符串
     */
    public static String replace(String txt, String ...params) {
        // This works like msgFormat but with ${n} markers. params[0] fills ${1}, and later passes
        // also rescan values inserted earlier.
        if(params == null || params.length == 0) { return txt;}
        for (int i = 1; i <= params.length; i++) {
            txt = replValue(txt, String.valueOf(i), params[i-1]);
        }
        return txt;
    }

    /**
     * 返回一个补齐指定长度的字符串
     * @param txt 原字符串
     * @param total 补齐后要求的长度
     * @return 返回一个补齐指定长度的字符串
     */
    public static String fill_blank_ahead(String txt, int total) {
        StringBuffer buf = new StringBuffer();
        // Null is treated as an empty string, so the result is `total` spaces.
        int SIZE = txt != null ? txt.length() : 0;
        // The text is never cut. When it already has `total` or more chars, no spaces are added.
        for (int i = SIZE; i < total; i++) {
            buf.append(' ');
        }
        if (txt != null) { buf.append(txt); }
        return buf.toString();
    }

    /**
     * 返回一个补齐指定长度的字符串
     * @param txt 原字符串
     * @param total 补齐后要求的长度
     * @return 返回一个补齐指定长度的字符串
     */
    public static String fill_blank_after(String txt, int total) {
        StringBuffer buf = new StringBuffer();
        int SIZE = txt != null ? txt.length() : 0;
        if (txt != null) { buf.append(txt); }
        for (int i = SIZE; i < total; i++) {
            buf.append(' ');
        }
        return buf.toString();
    }


    /**
     * <p>trim掉字符串前面的' '字符</p>
     * <p>如: ___xx</p>
     * <p>变成</p>
     * <p>xx</p>
     * @param source 源字符串
     * @return 返回处理后的字符串
     */
    public static String trimAhead(String source) {
        return trimAhead(source, ' ');
    }

    /**
     * <p>trim掉字符串后面的' '字符</p>
     * <p>如: xx___</p>
     * <p>变成</p>
     * <p>xx</p>
     * @param source 源字符串
     * @return 返回处理后的字符串
     */
    public static String trimAfter(String source){ return trimAfter(source, ' '); }

    /**
     * <p>trim掉字符串前面指定的字符</p>
     * <p>如trim("301A", '3')</p>
     * <p>变成</p>
     * <p>01A</p>
     * @param source 源字符串
     * @param b 指定的字符
     * @return 返回处理后的字符串
     */
    public static String trimAhead(String source,char b){
        // Null or "" returns "" rather than null. When every char equals b, the result is also "".
        if(source==null || "".equals(source)){ return "";}
        int i;
        for(i=0;i<source.length();i++){
            if(source.charAt(i)!=b) { break;}
        }
        return source.substring(i);
    }

    /**
     * <p>trim掉字符串后面指定的字符</p>
     * <p>如trim("301A", 'A')</p>
     * <p>变成</p>
     * <p>301</p>
     * @param source 源字符串
     * @param b 指定的字符
     * @return 返回处理后的字符串
     */
    public static String trimAfter(String source,char b){
        if(source==null || "".equals(source)){ return "";}
        int i;
        // The loop counts down to 0, so i ends as the length of the kept prefix. That is 0 when
        // every char equals b.
        for(i=source.length();i>0;i--){
            if(source.charAt(i-1)!=b) {break;}
        }
        return source.substring(0,i);
    }

    /**
     * <p>trim掉字符串前后指定的字符</p>
     * <p>如trim("301A_", '_')</p>
     * <p>变成</p>
     * <p>301A</p>
     * @param source 源字符串
     * @param b 指定的字符
     * @return 返回处理后的字符串
     */
    public static String trim(String source,char b){
        source=trimAhead(source,b);
        source=trimAfter(source,b);
        return source;
    }

    /**
     * 返回字符串(若给定的字符串为null, 则返回空字符串"")
     * @param value 值
     * @return 返回字符串(若给定的字符串为null, 则返回空字符串"")
     */
    public static String text(String value) {
        if(value == null) { return ""; }
        return value;
    }

    /**
     * <p>如果字符串长度大于指定长度,则截取指定长度的字符串加上...</p>
     * @param content 源字符串
     * @param length 指定长度
     * @return 返回一个处理后的字符串
     */
    public static String cutContent(String content,int length) {
        // A length under 3 cannot fit the "..." suffix, so "" is returned. A null content also
        // returns "".
        if(content==null || length < 3){ return "";}
        try {
            // Width is measured in GBK bytes, so a Chinese char counts 2 and ASCII counts 1.
            // Content within the limit is returned untouched.
            if (content.getBytes("GBK").length > length) {
                StringBuffer sb = new StringBuffer();
                // 3 bytes are reserved for "...". For example, with length 10 and ASCII text,
                // sWidth=7, and the chunks taken are 3, 2, 1 and 1 chars. The result is 7 chars
                // plus "...", which is 10 bytes.
                int sWidth = length -3,count,start=0,end=0;
                String str = "";
                while(sWidth>0){
                    count = sWidth;
                    // This takes half the remaining width in chars each round, and at least 1.
                    // That way a chunk of 2-byte chars is unlikely to overshoot by much.
                    if(sWidth != 1){ count = sWidth/2;  }
                    end+=count;
                    str = content.substring(start,end);
                    sWidth -= str.getBytes("GBK").length;
                    start = end;
                    // A chunk that pushes sWidth below 0 is dropped, and the loop then ends. This
                    // keeps the result within `length` bytes.
                    if(sWidth>=0){ sb.append(str); }
                }
                return sb.append("...").toString();
            } else { return content; }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return content;
        }
    }

    private TxtU(){}
}
