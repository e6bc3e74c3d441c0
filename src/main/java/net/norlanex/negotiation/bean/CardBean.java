/*
 * Holds one person's card details and builds them from a JSON object string. parse reads each
 * contact key. Where the value is a JSON array, getJSONType spots it from the first character of
 * its text form and the entries are joined with newlines; other values are stored as they are. The
 * mobile and tel numbers are also stored in a masked form, and company and job keep a separate
 * first-entry copy for display. The remaining members are plain accessors over the string fields
 * that parse fills.
 */
package net.norlanex.negotiation.bean;

import android.text.TextUtils;
import android.util.Log;

import net.norlanex.negotiation.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * parse never touches the instance it is called on, so any CardBean, even an empty one, can serve
 * as the parser.
 */
public class CardBean {
    //判断是数组还是对象
    public enum JSON_TYPE {
        /**
         * ERROR also covers an empty string and any text whose first character is neither a brace
         * nor a bracket, which is how plain string values reach the scalar branches of parse.
         */
        JSON_TYPE_OBJECT, JSON_TYPE_ARRAY, JSON_TYPE_ERROR
    }

    private String user_id;
    private String img;
    private String name;
    /**
     * Every entry of a job array joined with newlines; showJob keeps only the first entry, or the
     * plain value when job is not an array.
     */
    private String job;
    private String showJob;
    private String username;
    /**
     * Unmasked mobile numbers, one per line when the JSON value was an array; xingmobile holds the
     * same lines with each number masked.
     */
    private String mobile;
    /**
     * tel_origin and mobile_origin are only joined, never masked.
     */
    private String tel_origin;
    private String mobile_origin;
    private String xingmobile;
    private String email;
    private String sex;
    /**
     * Newline-joined company entries; showcompany holds the first entry, or the same text when
     * company is not an array.
     */
    private String company;
    private String showcompany;

    public String getShowcompany() {
        return showcompany;
    }

    public void setShowcompany(String showcompany) {
        this.showcompany = showcompany;
    }

    private String wechat;
    private String address;
    /**
     * Filled from the "tel" key; xingworkmobile holds its masked copy line by line.
     */
    private String workmobile;
    private String xingworkmobile;
    /**
     * Filled from the "fax" key.
     */
    private String faxmobile;
    private String uid;
    /**
     * Filled from the "notesname" key; uid, user_id and username come from keys of the same name.
     */
    private String remarkName;

    //将字符串解析为CardBean
    public CardBean parse(String result) throws JSONException {
        // Results go into a new bean and the receiver is left unchanged, so callers must use the
        // returned object. A null or empty result returns that bean with every field still null.
        CardBean bean = new CardBean();
        if (!TextUtils.isEmpty(result)) {


            // Throws JSONException when result is not JSON object text, and the exception
            // propagates to the caller.
            JSONObject o = new JSONObject(result);
            //公司
            //判断类型
            if (getJSONType(o.optString("company")) == JSON_TYPE.JSON_TYPE_ARRAY) {
                JSONArray array = o.getJSONArray("company");
                StringBuffer sBuffer = new StringBuffer();
                for (int i = 0; i < array.length(); i++) {
                    sBuffer.append(array.getString(i));
                    // The separator goes only between entries, so there is no trailing newline:
                    // ["a","b","c"] yields "a\nb\nc". Every joined field below follows the same
                    // rule.
                    if (i != array.length() - 1)
                        sBuffer.append("\n");
                    // Set again to the first entry on every pass. For ["A","B"], company becomes
                    // "A\nB" and showcompany "A". An empty array skips the loop, which leaves
                    // showcompany null while company is empty.
                    bean.setShowcompany(array.getString(0));

                }
                bean.setCompany(sBuffer.toString());
            } else {
                bean.setCompany(o.optString("company"));
                bean.setShowcompany(o.optString("company"));
            }
            //email
            if (getJSONType(o.optString("email")) == JSON_TYPE.JSON_TYPE_ARRAY) {
                JSONArray array = o.getJSONArray("email");
                StringBuffer sBuffer = new StringBuffer();
                for (int i = 0; i < array.length(); i++) {
                    sBuffer.append(array.getString(i));
                    if (i != array.length() - 1)
                        sBuffer.append("\n");
                }
                bean.setEmail(sBuffer.toString());
            } else {
                bean.setEmail(o.optString("email"));
            }
//            担任职位
            if (getJSONType(o.optString("job")) == JSON_TYPE.JSON_TYPE_ARRAY) {
                JSONArray array = o.getJSONArray("job");
                StringBuffer sBuffer = new StringBuffer();
                for (int i = 0; i < array.length(); i++) {
                    sBuffer.append(array.getString(i));
                    if (i != array.length() - 1)
                        sBuffer.append("\n");
                }
                // Read after the loop, so an empty job array makes getString(0) throw
                // JSONException and parse fails.
                bean.setShowJob(array.getString(0));
                bean.setJob(sBuffer.toString());
            } else {
                bean.setJob(JSONUtils.getString(o,"job", ""));
                bean.setShowJob(o.optString("job"));
            }
            //个人电话
            if (getJSONType(o.optString("mobile")) == JSON_TYPE.JSON_TYPE_ARRAY) {
                JSONArray array = o.getJSONArray("mobile");
                StringBuffer sBuffer = new StringBuffer();
                StringBuffer xingsBuffer = new StringBuffer();
                for (int i = 0; i < array.length(); i++) {
                    String string = array.getString(i);
                    sBuffer.append(string);
                    // A number of at least 8 characters keeps everything before its last 8, then
                    // four asterisks, then its last 4 characters. So "12345678901" gives
                    // "123****8901" and "87654321" gives "****4321". Shorter numbers are copied
                    // unmasked.
                    if (string.length() >= 8) {
                        String s1 = string.substring(0, string.length() - 8);
                        String s2 = "****";
                        String s3 = string.substring(string.length() - 4, string.length());
                        xingsBuffer.append(s1).append(s2).append(s3);
                    } else {
                        xingsBuffer.append(string);
                    }

                    // Both buffers get the newline together, so line i of xingmobile always masks
                    // line i of mobile.
                    if (i != array.length() - 1) {
                        sBuffer.append("\n");
                        xingsBuffer.append("\n");
                    }
                }
                bean.setMobile(sBuffer.toString());
                Log.e("123","setMobile1:"+bean.getMobile());
                bean.setXingmobile(xingsBuffer.toString());
            } else {
                // The single-value path masks the whole string the same way; a missing key gives
                // an empty mobile and an empty masked copy.
                String string = o.optString("mobile");
                bean.setMobile(string);
                StringBuffer xingsBuffer = new StringBuffer();
                if (string.length() >= 8) {
                    String s1 = string.substring(0, string.length() - 8);
                    String s2 = "****";
                    String s3 = string.substring(string.length() - 4, string.length());
                    xingsBuffer.append(s1).append(s2).append(s3);
                } else {
                    xingsBuffer.append(string);
                }
                Log.e("123","setMobile2:"+bean.getMobile());
                bean.setXingmobile(xingsBuffer.toString());
            }

            //公司电话
            if (getJSONType(o.optString("tel")) == JSON_TYPE.JSON_TYPE_ARRAY) {
                JSONArray array = o.getJSONArray("tel");
                StringBuffer sBuffer = new StringBuffer();
                StringBuffer xingsBuffer = new StringBuffer();
                for (int i = 0; i < array.length(); i++) {
                    String string = array.getString(i);
                    sBuffer.append(string);
                    if (string.length() >= 8) {
                        String s1 = string.substring(0, string.length() - 8);
                        String s2 = "****";
                        String s3 = string.substring(string.length() - 4, string.length());
                        xingsBuffer.append(s1).append(s2).append(s3);
                    } else {
                        xingsBuffer.append(string);
                    }

                    if (i != array.length() - 1) {
                        sBuffer.append("\n");
                        xingsBuffer.append("\n");
                    }
                }
                bean.setWorkmobile(sBuffer.toString());
                Log.e("123","setWorkmobile1:"+bean.getWorkmobile());
                bean.setXingworkmobile(xingsBuffer.toString());
            } else {
                String string = o.optString("tel");
                bean.setWorkmobile(string);
                StringBuffer xingsBuffer = new StringBuffer();
                if (string.length() >= 8) {
                    String s1 = string.substring(0, string.length() - 8);
                    String s2 = "****";
                    String s3 = string.substring(string.length() - 4, string.length());
                    xingsBuffer.append(s1).append(s2).append(s3);
                } else {
                    xingsBuffer.append(string);
                }
                Log.e("123","setWorkmobile2:"+bean.getWorkmobile());
                bean.setXingworkmobile(xingsBuffer.toString());
            }
            //传真
            if (getJSONType(o.optString("fax")) == JSON_TYPE.JSON_TYPE_ARRAY) {
                JSONArray array = o.getJSONArray("fax");
                StringBuffer sBuffer = new StringBuffer();
                for (int i = 0; i < array.length(); i++) {
                    sBuffer.append(array.getString(i));
                    if (i != array.length() - 1)
                        sBuffer.append("\n");
                }
                bean.setFaxmobile(sBuffer.toString());
            } else {
                bean.setFaxmobile(o.optString("fax"));
            }

            //座机
            if (getJSONType(o.optString("tel_origin")) == JSON_TYPE.JSON_TYPE_ARRAY) {
                JSONArray array = o.getJSONArray("tel_origin");
                StringBuffer sBuffer = new StringBuffer();
                for (int i = 0; i < array.length(); i++) {
                    sBuffer.append(array.getString(i));
                    if (i != array.length() - 1)
                        sBuffer.append("\n");
                }
                bean.setTel_origin(sBuffer.toString());
            } else {
                bean.setTel_origin(o.optString("tel_origin"));
            }

            //手机
            if (getJSONType(o.optString("mobile_origin")) == JSON_TYPE.JSON_TYPE_ARRAY) {
                JSONArray array = o.getJSONArray("mobile_origin");
                StringBuffer sBuffer = new StringBuffer();
                for (int i = 0; i < array.length(); i++) {
                    sBuffer.append(array.getString(i));
                    if (i != array.length() - 1)
                        sBuffer.append("\n");
                }
                bean.setMobile_origin(sBuffer.toString());
            } else {
                bean.setMobile_origin(o.optString("mobile_origin"));
            }
            //微信
            if (getJSONType(o.optString("wechat")) == JSON_TYPE.JSON_TYPE_ARRAY) {
                JSONArray array = o.getJSONArray("wechat");
                StringBuffer sBuffer = new StringBuffer();
                for (int i = 0; i < array.length(); i++) {
                    sBuffer.append(array.getString(i));
                    if (i != array.length() - 1)
                        sBuffer.append("\n");
                }
                bean.setWechat(sBuffer.toString());
            } else {
                bean.setWechat(o.optString("wechat"));
            }
            //　地址
            if (getJSONType(o.optString("address")) == JSON_TYPE.JSON_TYPE_ARRAY) {
                JSONArray array = o.getJSONArray("address");
                StringBuffer sBuffer = new StringBuffer();
                for (int i = 0; i < array.length(); i++) {
                    sBuffer.append(array.getString(i));
                    if (i != array.length() - 1)
                        sBuffer.append("\n");
                }
                bean.setAddress(sBuffer.toString());
            } else {
                bean.setAddress(o.optString("address"));
            }
            // These scalar keys are read with optString, so a missing one becomes an empty string
            // rather than null.
            bean.setImg(o.optString("img"));
            Log.e("lxy", "img=" + bean.getImg());
            bean.setName(o.optString("name"));
            bean.setRemarkName(o.optString("notesname"));
            bean.setSex(o.optString("sex"));
            bean.setUser_id(o.optString("user_id"));
            bean.setUsername(o.optString("username"));
            bean.setUid(o.optString("uid"));

        }
        return bean;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getShowJob() {
        return showJob;
    }

    public void setShowJob(String showJob) {
        this.showJob = showJob;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getXingmobile() {
        return xingmobile;
    }

    public void setXingmobile(String xingmobile) {
        this.xingmobile = xingmobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getWorkmobile() {
        return workmobile;
    }

    public void setWorkmobile(String workmobile) {
        this.workmobile = workmobile;
    }

    public String getFaxmobile() {
        return faxmobile;
    }

    public void setFaxmobile(String faxmobile) {
        this.faxmobile = faxmobile;
    }

    //返回JSON类型的方法
    public JSON_TYPE getJSONType(String str) {

        Log.d("debuginfo", "mjm:"+str);
        //根据首字符判断类型
        if (TextUtils.isEmpty(str)) {
            return JSON_TYPE.JSON_TYPE_ERROR;
        } else {
            // Only the first character is inspected, so leading whitespace, as in " [1]", yields
            // ERROR and the value is treated as a scalar. The emptiness check above guarantees
            // that index 0 exists.
            final char strChar = str.substring(0, 1).toCharArray()[0];
            Log.d("debuginfo"," firstChar = "+strChar);
            if (strChar == '{') {
                return JSON_TYPE.JSON_TYPE_OBJECT;
            } else if (strChar == '[') {
                return JSON_TYPE.JSON_TYPE_ARRAY;
            } else {
                return JSON_TYPE.JSON_TYPE_ERROR;
            }
        }
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getXingworkmobile() {
        return xingworkmobile;
    }

    public void setXingworkmobile(String xingworkmobile) {
        this.xingworkmobile = xingworkmobile;
    }


    public String getTel_origin() {
        return tel_origin;
    }

    public void setTel_origin(String tel_origin) {
        this.tel_origin = tel_origin;
    }

    public String getMobile_origin() {
        return mobile_origin;
    }

    public void setMobile_origin(String mobile_origin) {
        this.mobile_origin = mobile_origin;
    }
}
