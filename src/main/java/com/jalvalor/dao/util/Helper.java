package com.jalvalor.dao.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * Helper<br/>
 * 
 * Encapsulates the auxiliary tool class.
 *
 */
public class Helper {

    private static final Logger logger = Logger.getLogger(Helper.class);

    /**
     * Change java.util.Date to a String which formatted as "yyyy-MM-dd HH:mm:ss"<br/>
     * 
     * @param date
     *            a java.util.Date instance
     * @return String
     */
    public static String formatDateString(Date date) {
        // A new SimpleDateFormat is made on every call because the class is not thread-safe and
        // must not be shared. The default time zone is used.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    /**
     * Change String like '2012-08-09 08:09:10' to java.util.Date object with the format "yyyy-MM-dd HH:mm:ss" by
     * the method parameter.<br/>
     *
     * @param date
     *            string like '2012-08-09 08:09:10'
     * @return Date
     * @throws ParseException
     */
    public static Date getJavaDate(String date) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
        // over instead of failing.
        return simpleDateFormat.parse(date);
    }

    /**
     * To monitor how long a method or something elapsed. Only logs when more than 100ms elapsed.
     * 
     * @param log
     *            Logger
     * @param startTime
     *            the time before method executing
     * @param info
     *            the detail information you graspped while executing a method
     */
    public static void logTiming(Logger log, Date startTime, String info) {
        Date now = new Date();
        long spend = now.getTime() - startTime.getTime();
        // Only durations strictly above 100 ms are logged, so exactly 100 ms is silent.
        if (spend > 100) {
            log.info(String.format("[%dms] - %s", spend, info));
        }
    }

    /**
     * Change a field from camel style to underline style, for example, thisIsAnApple will be changed into this_is_an_apple
     * via this method.
     * 
     * @param fieldName
     *            field name
     * @return String
     */
    @SuppressWarnings("all")
    public static String convertToUnderline(String fieldName) {
        int end = 0;
        int length = fieldName.length();
        // The first end slots hold the indexes of the uppercase letters. Unused slots stay 0, and
        // the check below skips them.
        int[] codes = new int[length];
        for (int i = 0; i < length; i++) {
            char c = fieldName.charAt(i);
            if (Character.isUpperCase(c)) {
                codes[end++] = i;
            }
        }

        // Walking backwards keeps the earlier indexes valid after each insertion. For
        // thisIsAnApple the indexes are 4, 6 and 8, which gives this_is_an_apple. Index 0 is
        // skipped, so a leading capital gets no underscore.
        for (int i = codes.length - 1; i >= 0; i--) {
            if (codes[i] > 0) {
                fieldName = fieldName.substring(0, codes[i]) + "_" + fieldName.substring(codes[i]).toLowerCase();
            }
        }

        // Collapses the double underscore made when a capital already follows one. For example,
        // a_B becomes a__b and then a_b.
        return fieldName.replace("__", "_").toLowerCase();
    }

    /**
     * get UUID string
     * 
     * @return String
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Check if {@linkplain String} value is empty("" or null)
     *
     * @param str String value to be checked.
     * @return true if empty(null or ""). false if not null nor "".
     */
    public static boolean isBlank(String str){
        // Whitespace-only strings count as blank because the value is trimmed.
        return !(str != null && !str.trim().equals(""));
    }

    /**
     * Check if array is null or empty.
     *
     * @param array array to be checked.
     * @return true if array is null or empty. false if array is not null and not empty.
     */
    public static boolean isArrayBlank(Object... array){
        // Calling it with no arguments returns true. A single non-array argument is wrapped into a
        // one-element array, so the result is false.
        return !(array != null && array.length !=0);
    }

    /**
     * <p>
     * Check if {@linkplain String} value is not empty.
     *
     * @param str String value to be checked.
     * @return true if not null nor "". false if null or "".
     */
    public static boolean isNotBlank(String str){
        return !isBlank(str);
    }

    /**
     * Check if all values are not empty.
     *
     * @param str String values to be checked.
     * @return true if all values are not null nor "". false if any null or "" was found.
     */
    public static boolean isAllNotBlank(String... str){
        // A null or zero-length argument list returns false, not true.
        if(str != null && str.length !=0){
            for (String s : str) {
                if(isBlank(s))return false;
            }
        }else {
            return false;
        }
        return true;
    }

    /**
     * 命令行程序参数处理，主要处理为map输出。
     * 
     * @param args
     * @return
     */
    public static Map<String, Object> processParameter(String[] args) {
        Map<String, Object> pMap = new HashMap<String, Object>();

        List<String> oList = new ArrayList<String>();
        for (int i = 0; i < args.length; i++) {
            String curr = args[i];
            // A -name argument takes the next argument as its value without consuming it, so that
            // value is also added to others. For example, -o out x gives o=out and others=[out,
            // x]. A trailing flag maps to null, and a repeated flag keeps its last value.
            if (curr.charAt(0) == '-') {
                String pName = curr.substring(1);
                String pValue = null;
                if (i + 1 < args.length) {
                    pValue = args[i + 1];
                }
                pMap.put(pName, pValue);
            } else {
                oList.add(curr);
            }

        }
        // Set last, so this entry always overwrites any -others flag.
        pMap.put("others", oList.toArray(new String[0]));

        return pMap;
    }

    /**
     * 将输入参数转换成Map<br/>
     * 该方法会使用第一个参数作为key，第二个参数作为Value.
     *
     * @param args String...
     * @return Map
     */
    public static Map<String ,String> makeMap(String... args){
        Map<String ,String>  map = new HashMap<String, String>();
        String key,value;
        for (int curr=0;curr<args.length;curr++) {
            key = args[curr];
            curr++;
            // A trailing key with no value is dropped. For a duplicate key, the later pair wins.
            if(curr>= args.length) break;
            value = args[curr];
            map.put(key,value);
        }
        return map;
    }

    /**
     * 将输入参数转换成Map<br/>
     * 该方法会使用第一个参数作为key，第二个参数作为Value.
     *
     * @param args Object...
     * @return Map
     */
    public static Map<String ,Class>  makeClassMap(Object... args){
        Map<String ,Class>  map = new HashMap<String, Class>();
        String key;
        Object value;
        for (int curr=0;curr<args.length;curr++) {
            key = args[curr].toString();
            curr++;
            if(curr>= args.length) break;
            value = args[curr];
            // Pairs whose value is not a Class are skipped. Keys come from toString.
            if(value instanceof Class){
                map.put(key,(Class)value);
            }
        }
        return map;
    }

    /**
     * 拼接url字符串，在base与path之间加上 /<br/>
     *
     * @param base
     * @param path
     * @return
     */
    public static String generateSkeletonURL(String base,String path){
        return base + "/" + path;
    }

    /**
     * 将Map转为字符串，超过200字符的值以{key}代替
     *
     * @param map
     * @param <K>
     * @param <V>
     * @return
     */
    public static <K ,V> String mapToString(Map<K ,V> map){
        StringBuffer ret = new StringBuffer("[");
        String v;

        if(map != null){
            for (K k : map.keySet()) {
                v = String.valueOf(map.get(k));
                // A null value is shown as null. Values longer than 200 characters are shown as
                // {key}, and output follows the map's iteration order.
                if(v.length() > 200) v = "{" + k + "}";
                ret.append(k.toString() +"=>"+v);
                ret.append(", ");
            }
            // Removes the trailing ", ". A null or empty map gives [].
            if (ret.length() > 1) {
                ret = new StringBuffer(ret.substring(0, ret.length() - 2));
            }
        }

        ret.append("]");

        return ret.toString();
    }

    /**
     * 将集合转为字符串
     *
     * @param c
     * @param <T>
     * @return
     */
    public static <T> String collectionToString(Collection<T> c){
        StringBuffer ret = new StringBuffer("[");
        Iterator<T> it = c.iterator();
        T e;

            while(it.hasNext()){
                e = it.next();
                ret.append(e.toString());
                ret.append(", ");
            }
            // Trimmed only when an element was appended, so an empty collection gives [].
            if (ret.length() > 1) {
                ret = new StringBuffer(ret.substring(0, ret.length() - 2));
            }

        ret.append("]");

        return ret.toString();
    }

    /**
     * 剪去字符串尾部cnt个字符
     * str为null或cnt大于字符串长度时返回null。
     *
     * @param str
     * @param cnt
     * @return
     */
    public static String delTail(String str,int cnt){
        if(str!= null && cnt <= str.length()){
            // When cnt equals the length, the result is the empty string.
            return str.substring(0 ,str.length()- cnt);
        }else{
            return null;
        }
    }

}
