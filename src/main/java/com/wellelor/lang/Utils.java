/*
 * Gathers static helpers used across the app: hex and Base64 conversion, DES encryption keyed by a
 * string from a native library, MD5 digests, storing an object or a single int in a file, pinyin
 * extraction, string comparators, SOAP calls that return JSON, and dialog fragments. The static
 * initializer loads the native library, and the native methods cannot run until it has; encode and
 * decryptDES reach it through getKey. Each dialog fragment reads its title and message from its
 * argument Bundle in onCreateDialog and reports button presses through a listener interface
 * declared here. Most I/O, crypto and network helpers catch their exceptions, print the trace and
 * return null, a default value or an empty string.
 */
package com.wellelor.lang;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.base.SilentAccessibilityDelegate;

import com.wellelor.lang.PinyinConverter.PinyinToken;

import at.diamonddogs.org.ksoap2.serialization.SoapObject;
import at.diamonddogs.org.ksoap2.serialization.SoapSerializationEnvelope;
import at.diamonddogs.org.ksoap2.transport.HttpTransportSE;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class Utils {
    private static final String TAG = "Utils";

    /**
     * The pattern always prints two fraction digits: 5 formats as "5.00" and 3.456 rounds to
     * "3.46".
     */
    public static final DecimalFormat decimalFormat = new DecimalFormat("######0.00");

    public static SilentAccessibilityDelegate delegate = new SilentAccessibilityDelegate();
    // Used to load the 'native-lib' library on application startup.
    static {
        // This runs once, when the class is first used, and must finish before getIp, getWeiinIp
        // or getKey is called. If the library is missing, initializing Utils fails, and every
        // static member becomes unusable, not only the native ones.
        System.loadLibrary("native-lib");
    }

    /**
     * 16进制表示的字符串转换为字节数组
     *
     * @param hexString
     *            16进制表示的字符串
     * @return byte[] 字节数组
     */
    private static byte[] hexStringToBytes(String hexString) {
        // Null and empty input both yield null rather than an empty array.
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        // An odd-length string drops its last character: "ABC" yields one byte, built from "AB".
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The first character of each pair becomes the high nibble and the second the low one:
            // "7F" gives 7<<4 | 15 = 0x7F.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * 将char转换为byte
     */
    private static byte charToByte(char c) {
        // The character's position in this table is its nibble value. The table holds only
        // uppercase letters, which is why hexStringToBytes uppercases its input first.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 字节数组转换为16进制表示的字符串
     *
     * @param src
     *            要转换的字节数组
     * @return String 16进制表示的字符串
     */
    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input returns null, not "".
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF stops sign extension: byte -1 becomes 255 and prints as "ff", not
            // "ffffffff".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // A value below 16 is left-padded with "0", so 0x0A gives "0a". The output is
            // lowercase, unlike parseByte2HexStr.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * 将数组转换为大写的16进制字符串
     */
    public static String parseByte2HexStr(byte b[]) {
        // This is the same pairing as bytesToHexString, but the output is uppercase and an empty
        // array gives "": {10, -1} becomes "0AFF". A null array throws NullPointerException.
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            hexString.append(hex.toUpperCase());
        }
        return hexString.toString();
    }

    /**
     * DES加密
     * @param sourceString 加密前的字符串
     * @return 返回base64字符串
     */
    public static String encode(String sourceString) {
        try {
            // The same getKey() bytes serve as both the DES key and the CBC IV. DES CBC needs an
            // 8-byte IV, so a key string of any other byte length makes init throw, and the method
            // returns null.
            Cipher localCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(getKey().getBytes());
            SecretKeySpec key = new SecretKeySpec(getKey().getBytes(), "DES");
            // The literal 1 is the value of Cipher.ENCRYPT_MODE.
            localCipher.init(1, key, iv);
            // getBytes() uses the platform default charset. Base64.DEFAULT wraps lines and adds a
            // trailing newline, so the result can hold line breaks.
            String encode = Base64.encodeToString(localCipher.doFinal(sourceString.getBytes()), Base64.DEFAULT);
            return encode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * base64字符串解密
     * @param encodeString 加密后返回的base64字符串
     * @return 解密后的字符串
     */
    public static String decryptDES(String encodeString) {
        // This reverses encode and needs the same getKey() value. A wrong key, bad padding or
        // malformed Base64 throws inside the try, and the method returns null.
        try {
            byte[] bytes = encodeString.getBytes();
            byte[] temp = Base64.decode(bytes, Base64.DEFAULT);
            IvParameterSpec iv = new IvParameterSpec(getKey().getBytes());
            SecretKeySpec key = new SecretKeySpec(getKey().getBytes(), "DES");
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] doFinal = cipher.doFinal(temp);
            // The plaintext is rebuilt with the default charset, matching the getBytes() call in
            // encode.
            return new String(doFinal);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * MD5加密算法
     * @param str 要加密的字符串
     * @return 返回的结果
     */
    public static String toMD5(String str) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            // The input is hashed as UTF-8 bytes, so the digest does not depend on the platform
            // charset. A null str throws NullPointerException, which this try does not catch.
            md.update(str.getBytes("UTF-8"));
            byte[] result = md.digest();// 加密
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < result.length; i++) {
                // Each of the 16 digest bytes becomes two lowercase hex digits, with a single
                // digit padded (0x05 gives "05"), for 32 characters in all.
                if (Integer.toHexString(0xFF & result[i]).length() == 1) {
                    buffer.append("0").append(Integer.toHexString(0xFF & result[i]));
                } else {
                    buffer.append(Integer.toHexString(0xFF & result[i]));
                }
            }
            return buffer.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // A missing algorithm or charset returns "" rather than null.
            return "";
        }
    }

    /**
     * 将Object类保存到文件中
     * @param file File目标
     * @param obj Object保存到文件中的类
     * @return 除未捕获的异常外总是返回true
     */
    public static boolean writeToFile(File file, Object obj) {
        // A failure to create the file is only printed; the FileOutputStream below then tries to
        // open the path again.
        try {
            if (!file.exists())
                file.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        ObjectOutputStream out = null;
        FileOutputStream fout = null;
        try {
            // append=false truncates the file, so each call replaces the object stored before. An
            // obj that is not Serializable fails in writeObject, and the error is caught and
            // printed.
            fout = new FileOutputStream(file, false);
            out = new ObjectOutputStream(fout);
            out.writeObject(obj);
        } catch (FileNotFoundException err) {
            err.printStackTrace();
        } catch (IOException err) {
            err.printStackTrace();
        } finally {
            // Closing the ObjectOutputStream also closes fout, and the second close on fout has no
            // further effect.
            try {
                if (out != null)
                    out.close();
                if (fout != null)
                    fout.close();
            } catch (IOException err) {
                err.printStackTrace();
            }
        }
        // Every path that reaches this line returns true, even after a caught write error, so the
        // result says nothing about whether the object was stored.
        return true;

    }

    /**
     * 读取Object类
     *
     * @param file 保存Object类的文件
     */
    public static Serializable getObjectFromFile(File file) {
        // The result stays null when the file is absent or empty, when the stream is corrupt, or
        // when the stored class cannot be loaded. Callers must cast the result to the type they
        // wrote with writeToFile.
        Serializable obj = null;
        if (file.exists()) {
            FileInputStream fin = null;
            ObjectInputStream in = null;
            try {
                fin = new FileInputStream(file);
                in = new ObjectInputStream(fin);
                obj = (Serializable) in.readObject();
            } catch (FileNotFoundException err) {
                err.printStackTrace();
            } catch (StreamCorruptedException err) {
                err.printStackTrace();
            } catch (IOException err) {
                err.printStackTrace();
            } catch (ClassNotFoundException err) {
                err.printStackTrace();
            } finally {
                try {
                    if (in != null)
                        in.close();
                    if (fin != null)
                        fin.close();
                } catch (IOException err) {
                    err.printStackTrace();
                }
            }
        }
        return obj;
    }

    /**
     * 修改选项卡的值
     *
     * @param pos 选项卡的位置
     * @param file 保存的文件
     */
    public static void writeTabtoFile(File file, int pos) {
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        DataOutputStream out = null;
        FileOutputStream fout = null;
        try {
            // This overwrites the file and writes the int as 4 big-endian bytes, the form
            // readTabFromFile reads back.
            fout = new FileOutputStream(file);
            out = new DataOutputStream(fout);
            out.writeInt(pos);
        } catch (FileNotFoundException err) {
            err.printStackTrace();
        } catch (IOException err) {
            err.printStackTrace();
        } finally {

            try {
                if (out != null)
                    out.close();
                if (fout != null)
                    fout.close();
            } catch (IOException err) {
                err.printStackTrace();
            }

        }

    }

    /**
     * 读取选项卡文件
     *
     * @param file 文件
     */
    public static int readTabFromFile(File file) {

        // 1 is the fallback value. It is returned when the file did not exist, and when reading
        // fails; an existing empty file hits EOFException, an IOException, and also yields 1.
        int pos = 1;
        if (!file.exists()) {
            try {
                // The new file is left empty, so later reads keep returning 1 until writeTabtoFile
                // stores a value.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            DataInputStream in = null;
            FileInputStream fin = null;
            try {
                fin = new FileInputStream(file);
                in = new DataInputStream(fin);
                pos = in.readInt();
            } catch (FileNotFoundException err) {
                err.printStackTrace();
            } catch (IOException err) {
                err.printStackTrace();
            } finally {

                try {
                    if (in != null)
                        in.close();
                    if (fin != null)
                        fin.close();
                } catch (IOException err) {
                    err.printStackTrace();
                }

            }

        }
        return pos;
    }

    /**
     * base64编码
     * @param message 需要编码的字符串
     * @return 编码后的字符串
     */
    public static String encodeStr(String message) {
        // This is plain Base64 with no encryption. DEFAULT adds line breaks exactly as it does in
        // encode.
        return Base64.encodeToString(message.getBytes(), Base64.DEFAULT);
    }

    /**
     * 格式化字符串导出为如下格式的文本：23\n45
     * @param text 需要转换的字符串
     * @return 返回转换后的字符串
     */
    public static String getFormartString(String text) {
        // A newline goes after the first two characters only when the text has no colon, is not a
        // plain number and is longer than 3 characters. "AB45" becomes "AB\n45", while "2345",
        // "12:30" and "1.5" come back unchanged. A null text throws NullPointerException.
        if (!text.contains(":") && !isDecimal(text) && text.length() > 3) {
            StringBuffer sb = new StringBuffer(text);
            sb = sb.insert(2, "\n");
            return sb.toString();
        }
        return text;
    }

    /**
     * 将一行内容追加到外部存储的日志文件中
     *
     * @param fileName 文件名
     * @param content 日志内容
     */
    public static void writeLog(String fileName, String content) {
        // When external storage is not mounted, nothing is written and no error is reported.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File fd = Environment.getExternalStorageDirectory();
            // The log folder is a fixed name directly under the storage root. mkdir creates only
            // that one level.
            File file = new File(fd.getPath(), "示例日志");
            if (!file.exists()) {
                file.mkdir();
            }
            file = new File(file.getPath(), fileName + ".txt");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileWriter fw = null;
            try {
                // append=true adds to existing content. Each call writes content followed by CRLF.
                fw = new FileWriter(file, true);
                fw.write(content + "\r\n");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fw != null)
                    try {
                        fw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
    }

    /**
     * 显示警告
     * @param title 标题
     * @param message 提示信息
     * @param manager 需要显示警告的activity的FragmentManager
     */
    public static void showAlert(String title, String message, FragmentManager manager) {
        // newInstance takes the message first and the title second. No listener is set here, so
        // the OK button and cancelling only dismiss the dialog.
        SingleButtonAlertFragment bf = SingleButtonAlertFragment.newInstance(message, title);
        bf.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme_PopupOverlay);
        bf.show(manager, "DialogFragment");
    }

    /**
     * 获取拼音首字母
     *
     * @param src 需要转换的字符串
     * @return 获取拼音首字母
     */
    public static String getPinYin(String src) {

        ArrayList<PinyinToken> tokens = PinyinConverter.getInstance().getTokens(src);
        StringBuilder sb = new StringBuilder();

        if (tokens.size() > 0) {
            for (PinyinToken token : tokens) {
                // Tokens of type 2 give the first character of target; all other tokens give the
                // first character of source. The initials are joined in token order.
                if (2 == token.type) {
                    sb.append(token.target.charAt(0));
                } else {
                    sb.append(token.source.charAt(0));
                }
            }
        }

        return sb.toString();
    }

    /**
     * 查询拼音
     *
     * @param src 需要转换的字符串
     * @return 拼音
     */
    public static String getPinYinall(String src) {
        // The argument tokens come from the same converter as in getPinYin. Here whole target or
        // source strings are joined instead of initials, and the result is lowercased.
        ArrayList<PinyinToken> tokens = PinyinConverter.getInstance().getTokens(src);
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (PinyinToken token : tokens) {
                if (2 == token.type) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
        }
        return sb.toString().toLowerCase();
    }

    /**
     * 获取数字比较类
     */
    public static class TypedNumberComparator implements Comparator<String> {
        /**
         * Mode 1 sorts on the number after the last "_1_"; any other mode uses "_2_".
         */
        public int mode;

        public TypedNumberComparator(int mode) {
            this.mode = mode;
        }

        @Override
        public int compare(String s, String s2) {
            int n1 = 0;
            int n2 = 0;
            if (this.mode == 1) {
                // The greedy ^.* removes everything up to the last marker: "a_1_b_1_12" leaves
                // "12". If the marker is missing or the rest is not an integer, parseInt throws
                // NumberFormatException.
                n1 = Integer.parseInt(s.replaceFirst("^.*_1_", ""));
                n2 = Integer.parseInt(s2.replaceFirst("^.*_1_", ""));
            } else {
                n1 = Integer.parseInt(s.replaceFirst("^.*_2_", ""));
                n2 = Integer.parseInt(s2.replaceFirst("^.*_2_", ""));
            }
            return n1 - n2;
        }
    }

    /**
     * 数字比较
     */
    public static class DigitsComparator implements Comparator<String> {
        @Override
        public int compare(String arg0, String arg1) {

            // All non-digits are stripped and the digits left are read as one number: "v2_10"
            // becomes "210", which is 210. A string with no digits leaves "", and parseInt throws.
            int n0 = Integer.parseInt(arg0.replaceAll("[^0-9]*", ""));
            int n1 = Integer.parseInt(arg1.replaceAll("[^0-9]*", ""));
            return n0 - n1;
        }
    }

    /**
     * Comparator实现的下划线类比较，比较2个字符串中以下划线分割后的结果大小
     */
    public static class UnderscoreIndexComparator implements Comparator<String> {
        @Override
        public int compare(String lhs, String rhs) {
            // The comparison uses the second "_"-separated field: "tab_3_x" gives 3. A string with
            // no underscore has no index 1, so ArrayIndexOutOfBoundsException is thrown.
            String lstr[] = lhs.split("_");
            String rstr[] = rhs.split("_");
            Integer lvalue = Integer.parseInt(lstr[1]);
            Integer rvalue = Integer.parseInt(rstr[1]);
            return lvalue - rvalue;
        }
    }

    /**
     * 获取是否是一个小数
     * @param str 字符串
     * @return 是否为小数
     */
    public static boolean isDecimal(String str) {
        if (str == null || "".equals(str))
            return false;
        // matches() tests the whole string: "12", "12." and "12.5" pass, while ".5", "-1" and
        // "1,5" fail.
        Pattern pattern = Pattern.compile("[0-9]+(\\.?)[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 获取是否是一个整数
     * @param str 字符串
     * @return 是否为整数
     */
    public static boolean isIntger(String str) {
        if (str == null || "".equals(str))
            return false;
        Pattern pattern = Pattern.compile("[0-9]+");
        // This accepts unsigned digit strings only, including "007". The check does not limit the
        // value, so a string too long for an int still passes.
        return pattern.matcher(str).matches();
    }

    /**
     * The codes 1 to 6 map to fixed status labels; any other value gets the fallback label.
     */
    public static String getCardDes(int state) {
        String str;
        switch (state) {
            case 1:
                str = "挂失";
                break;
            case 2:
                str = "正常";
                break;
            case 3:
                str = "禁用";
                break;
            case 4:
                str = "已删除";
                break;
            case 5:
                str = "欠款";
                break;
            case 6:
                str = "过期";
                break;
            default:
                str = "未知";
                break;
        }
        return str;
    }

    public static String getState(String state) {
        // parseInt throws NumberFormatException for null or non-numeric text before the switch
        // runs. Codes 1 to 3 have labels; anything else gets the fallback.
        int a = Integer.parseInt(state);
        String str;
        switch (a) {
            case 1:
                str = "已提交";
                break;
            case 2:
                str = "已确认";
                break;
            case 3:
                str = "已撤销";
                break;
            default:
                str = "未知";
                break;
        }
        return str;
    }

    /**
     * This is implemented in the library loaded by the static block.
     */
    public native static String getIp();

    /**
     * This is implemented in the native library. postWeiXinMsg passes its value as the first
     * argument of the transport call.
     */
    public native static String getWeiinIp();

    /**
     * This is implemented in the native library. encode and decryptDES use the bytes of its value
     * as both the DES key and the IV.
     */
    private native static String getKey();

    /**
     * The parameters map to keys by position: mode goes to Mode, mobile to UserId, sourceNo to
     * Passwd, message to CloudUser, name to Content and scene to Url. Each value passes through
     * String.valueOf and JSONObject.quote, so a null becomes the string "null" and quotes are
     * escaped.
     */
    public static JSONObject postWeiXinMsg(int mode, String mobile, String sourceNo, String message, String name, String scene) {
        // 创建WebService请求
        String param = "{\"Mode\":" + JSONObject.quote(String.valueOf(mode)) + ",\"UserId\":" + JSONObject.quote(String.valueOf(mobile)) + ",\"Passwd\":" + JSONObject.quote(String.valueOf(sourceNo)) + ",\"CloudUser\":" + JSONObject.quote(String.valueOf(message)) + ",\"Content\":" + JSONObject.quote(String.valueOf(name)) + ",\"Url\":" + JSONObject.quote(String.valueOf(scene)) + "}";
        // The inner object is quoted again and embedded as a string in Param, so the server gets
        // JSON text nested inside a JSON string under Mode "WxSend".
        String jsonArgs = "{\"Mode\":\"WxSend\",\"Param\":" + JSONObject.quote(param) + "}";
        SoapObject request = new SoapObject("http://tempuri.org/", "Api");
        request.w("Parameter", jsonArgs);
        // 创建HttpTransportSE对象
        HttpTransportSE transport = new HttpTransportSE("http://api.example:8007/?wsdl", 50000);
        transport.d = true;
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
        envelope.z = true;
        envelope.d(request);
        // This stays null after an I/O, XML or JSON error, or when the envelope yields no
        // response.
        JSONObject outerJson = null;
        try {
            transport.b(getWeiinIp(), envelope);
            if (envelope.o() != null) {
                SoapObject result = (SoapObject) envelope.a;
                // The reply text must itself be a JSON object. Any other text raises
                // JSONException, which is caught, and null is returned.
                String resultStr = result.d(0).toString();
                outerJson = new JSONObject(resultStr);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return outerJson;
    }

    /**
     * The ip value is treated as a base address, and "/?wsdl" is appended to it: "X" becomes
     * "X/?wsdl". A null or empty ip makes no request and returns a failure object built locally.
     */
    public static JSONObject doGet(String ip, String jsonArgs) {
        // 获取结果
        JSONObject outerJson = null;
        // 创建WebService请求
        SoapObject request = new SoapObject("http://tempuri.org/", "LmMobileAPI");
        request.w("Parameters", jsonArgs);

        if (TextUtils.isEmpty(ip)) {
            try {
                // org.json parses unquoted keys leniently, so this yields State=false, an empty
                // Date and the error text in Msg.
                outerJson = new JSONObject("{State:false,Date:\"\",Msg:\"服务器地址错误\"}");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            String wsdl = ip + "/?wsdl";
            // 创建HttpTransportSE对象
            HttpTransportSE transport = new HttpTransportSE(wsdl, 50000);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);
            envelope.z = true;
            envelope.d(request);
            try {
                // Unlike postWeiXinMsg, which takes its first argument from native code, this call
                // uses a fixed action string.
                transport.b("http://tempuri.org/IService/LmMobileAPI", envelope);
                if (envelope.o() != null) {
                    SoapObject result = (SoapObject) envelope.a;
                    String resultStr = result.d(0).toString();
                    outerJson = new JSONObject(resultStr);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return outerJson;
    }

    public interface ProgressListener {
        void onChanged(int total, int max);
    }

    public interface MessageListener {
        void onMessage(String message);
    }

    public interface JsonCallback {
        void onResponse(JSONObject result);
    }
    public interface JsonResultListener {
        void onResult(JSONObject param);
    }

    public interface ButtonClickListener {
        void onChoose(int btnId);
    }

    /**
     * SingleButtonAlertFragment calls onConfirm when OK is tapped and onCancelled when the dialog
     * is cancelled; both receive the dialog's title and message.
     */
    public interface ConfirmListener {
        public void onConfirm(String title, String message);

        public void onCancelled(String title, String message);
    }

    /**
     * TwoButtonAlertFragment calls onConfirm for its OK button and onCancel2 for its cancel
     * button, passing back the position it was created with.
     */
    public interface ChoiceListener {
        public void onConfirm(String title, String message, int position);

        public void onCancel2(String title, String message, int position);
    }

    public interface SelectionListener {
        public void onSelected(String name);
    }

    public interface SubmitListener {
        public void onSubmit(String mark, String detail, String account, int institution, String operator);
    }

    /**
     * The title and message fields are filled only in onCreateDialog, so the static getters return
     * null before the dialog is built. The listener is not put in the argument Bundle, so a
     * fragment recreated by the framework has none and only dismisses.
     */
    public static class SingleButtonAlertFragment extends DialogFragment {
        public String message = null;
        public String title = null;
        public ConfirmListener listener = null;

        public static SingleButtonAlertFragment newInstance(String message, String title) {
            SingleButtonAlertFragment frag = new SingleButtonAlertFragment();
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("msg", message);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (getListener(this) != null) {
                getListener(this).onCancelled(getTitle(this), getMessage(this));
            }
            dismiss();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            // The keys "title" and "msg" must match the ones newInstance writes.
            this.title = args.getString("title");
            this.message = args.getString("msg");

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Get the layout inflater
            LayoutInflater inflater = getActivity().getLayoutInflater();

            View v = inflater.inflate(R.layout.single_button_alert, null);
            TextView tv = (TextView) v.findViewById(R.id.single_button_alert_mag);
            tv.setText(this.message);
            Button ok = (Button) v.findViewById(R.id.single_button_alert_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, the tap only dismisses the dialog.
                    if (getListener(SingleButtonAlertFragment.this) != null) {
                        getListener(SingleButtonAlertFragment.this).onConfirm(getTitle(SingleButtonAlertFragment.this), getMessage(SingleButtonAlertFragment.this));
                    }
                    dismiss();
                }
            });

            // Set the layout and title for the dialog
            builder.setView(v).setTitle(this.title);

            return builder.create();
        }

        public static String getMessage(SingleButtonAlertFragment fragment) {
            return fragment.message;
        }

        public static ConfirmListener getListener(SingleButtonAlertFragment fragment) {
            return fragment.listener;
        }

        public static String getTitle(SingleButtonAlertFragment fragment) {
            return fragment.title;
        }

        public void setListener(ConfirmListener listener) {
            this.listener = listener;
        }
    }

    /**
     * The position travels through the Bundle, so it survives recreation and comes back unchanged
     * in both callbacks, for example to name the list item being confirmed.
     */
    public static class TwoButtonAlertFragment extends DialogFragment {
        public String message = null;
        public String title = null;
        public ChoiceListener listener = null;
        public int position;

        public static TwoButtonAlertFragment newInstance(String message, String title,
                                                         int position) {
            TwoButtonAlertFragment frag = new TwoButtonAlertFragment();
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("msg", message);
            args.putInt("position", position);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Unlike SingleButtonAlertFragment, cancelling this dialog does not notify the
            // listener.
            super.onCancel(dialog);
            dismiss();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            this.title = args.getString("title");
            this.message = args.getString("msg");
            // A missing "position" key reads as 0.
            this.position = args.getInt("position");

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Get the layout inflater
            LayoutInflater inflater = getActivity().getLayoutInflater();

            View v = inflater.inflate(R.layout.two_button_alert, null);
            TextView tv = (TextView) v.findViewById(R.id.two_button_alert_mag);
            tv.setText(this.message);
            Button ok = (Button) v.findViewById(R.id.two_button_alert_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getListener(TwoButtonAlertFragment.this) != null) {
                        getListener(TwoButtonAlertFragment.this).onConfirm(
                                getTitle(TwoButtonAlertFragment.this),
                                getMessage(TwoButtonAlertFragment.this),
                                getPosition(TwoButtonAlertFragment.this));
                    }
                    dismiss();
                }
            });
            // The cancel button reports through onCancel2. Back-press cancel goes to onCancel
            // above and reports nothing.
            Button cancel = (Button) v.findViewById(R.id.two_button_alert_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (getListener(TwoButtonAlertFragment.this) != null) {
                        getListener(TwoButtonAlertFragment.this).onCancel2(
                                getTitle(TwoButtonAlertFragment.this),
                                getMessage(TwoButtonAlertFragment.this),
                                getPosition(TwoButtonAlertFragment.this));
                    }
                    dismiss();
                }
            });

            // Set the layout and title for the dialog
            builder.setView(v).setTitle(this.title);

            return builder.create();
        }

        public static String getMessage(TwoButtonAlertFragment fragment) {
            return fragment.message;
        }

        public static ChoiceListener getListener(TwoButtonAlertFragment fragment) {
            return fragment.listener;
        }

        public static int getPosition(TwoButtonAlertFragment fragment) {
            return fragment.position;
        }

        public static String getTitle(TwoButtonAlertFragment fragment) {
            return fragment.title;
        }

        public void setListener(ChoiceListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Both buttons report through onChoose with the tapped view's id, either R.id.difference_topup
     * or R.id.difference_cash, so the listener tells them apart by id.
     */
    public static class DifferenceDialogFragment extends DialogFragment {
        public String message = null;
        public String title = null;
        public ButtonClickListener listener = null;

        public static DifferenceDialogFragment newInstance(String message, String title) {
            DifferenceDialogFragment frag = new DifferenceDialogFragment();
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("msg", message);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            // As in TwoButtonAlertFragment, cancelling only dismisses the dialog and calls no
            // listener.
            dismiss();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            this.title = args.getString("title");
            this.message = args.getString("msg");

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Get the layout inflater
            LayoutInflater inflater = getActivity().getLayoutInflater();

            View v = inflater.inflate(R.layout.difference_dialogue, null);
            TextView tv = (TextView) v.findViewById(R.id.difference_mag);
            tv.setText(this.message);
            Button topup = (Button) v.findViewById(R.id.difference_topup);
            topup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getListener(DifferenceDialogFragment.this) != null) {
                        // view.getId() is the id of the tapped button itself, and the dialog
                        // closes after the callback returns.
                        getListener(DifferenceDialogFragment.this).onChoose(view.getId());
                    }
                    dismiss();
                }
            });

            Button cash = (Button) v.findViewById(R.id.difference_cash);
            cash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getListener(DifferenceDialogFragment.this) != null) {
                        getListener(DifferenceDialogFragment.this).onChoose(view.getId());
                    }
                    dismiss();
                }
            });

            // Set the layout and title for the dialog
            builder.setView(v).setTitle(this.title);

            return builder.create();
        }

        public static ButtonClickListener getListener(DifferenceDialogFragment fragment) {
            return fragment.listener;
        }

        public void setListener(ButtonClickListener listener) {
            this.listener = listener;
        }
    }
}
