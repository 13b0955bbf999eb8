/*
 * Static helpers for an Android app: text checks against the literal "null" and regexes, date
 * shifting and formatting with Calendar and SimpleDateFormat, number formatting with thousands
 * separators, version lookup, distinct random picks, JSON request bodies, and storage in the
 * private "SHARED_IP" preferences file. Every field is static, so all state is shared
 * process-wide: one reused Toast, the mutable log level, and several non-final key strings. Each
 * date helper builds its own SimpleDateFormat on every call, so no formatter is shared between
 * threads. The preference helpers pair up: saveString with getString(Context, String), and
 * saveObject with getObject, which turns the Gson JSON back into an object of the class of the
 * sample it is given.
 */
package com.wk.zsplat.big_portal.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.wk.zsplat.big_portal.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class PublicUtil {
	
	//    打印日志等级
	public final static int DEBUG = 2;
	public final static int INFO = 3;
	public final static int WARN = 4;
	public final static int ERROR = 5;
    /**
     * Levels rise from VERBOSE (1) to NOTHING (6); NOTHING is the highest, so it sits above every
     * level a caller can name.
     */
    private final static int NOTHING = 6;
    public final static int VERBOSE = 1;
    
    public final static String TAG = "Http";

    /**
	 * 请求失败的提示信息
	 */
	public static final String HTTP_PULL_FAIL = "请求服务失败,请检查网络";
	
	/**
	 * 发送数据消息3
	 */
	public static final String MSG_3 = "MSG_3";
	
	public static final String FACELOGIN = "faceLogin";
	public static final String PHONELOGIN = "phoneLogin";
	public static final String USERLOGIN = "userLogin";
	/**
	 * Unlike the final keys around them, LOGIN, SPNAME and MSGSPINNER are plain static fields, so
	 * any code can reassign them at runtime.
	 */
	public static String LOGIN = "login";
	public static String SPNAME = "big_portal";
	public static String MSGSPINNER = "MSG_SPINNER";
	public static final String VERNAM = "verNam";
	public static final String VERNAMDEV = "verNamDev";
	
	/**
	 * 更新日志信息 
	 */
	public static final String UPDATEMESSAGE = "\n更新日志\n1.优化界面体验\n2.重定向界面";
	
	public final static String WHATLOGIN = "whatLogin";

	/**
	 * The one host setting: system property "portal.server" (e.g. http://127.0.0.1:8080) sends every URL the
	 * code names to that server, same path and query. Unset, the URL stays as written.
	 */
	public static String host(String url) {
		String server = System.getProperty("portal.server");
		if (server == null || server.isEmpty() || url == null) {
			return url;
		}
		return url.replaceFirst("^https?://[^/]+", Matcher.quoteReplacement(server));
	}
	
	/**
	 * str : 权限
	 */
	public static String[] str = new String[]{"AQHDQD","PZQD","AQJYPX","QXGL","QDGL","JXJH","JSJD","GZP","CZP","MRAQJD","YHZG","WZXX","HSE","AQJCJH","MJ","FDTJ","HBBL","SSFH","FDSW","MHCL","ZHJH","ZBTHB","DTFB","HBJC","CBSPJ","MBJCTJ0001"};
	/**
	 * ints and str both hold 26 entries, and testints and teststr both hold 10, so any code that
	 * pairs them by position must keep their order and length in step.
	 */
	public static int[] ints = new int[]{R.mipmap.icon_aqhd,R.mipmap.icon_pzqd,R.mipmap.icon_aqjy,R.mipmap.icon_qx,R.mipmap.icon_qdgl,R.mipmap.icon_jxjh,
			R.mipmap.icon_jsjd,R.mipmap.icon_gzp,R.mipmap.icon_czp,R.mipmap.icon_aqjd,R.mipmap.icon_yhzg,R.mipmap.icon_wzxx,R.mipmap.icon_hse,R.mipmap.icon_aqjcjh,
			R.mipmap.icon_bt,R.mipmap.icon_fdtj,R.mipmap.icon_hbbl,R.mipmap.icon_ssfh,R.mipmap.icon_fdsw,R.mipmap.icon_mhcl,R.mipmap.icon_zhjh,R.mipmap.icon_zbthb,R.mipmap.icon_dtfb,R.mipmap.icon_hbjc,
			R.mipmap.icon_cbspj,R.mipmap.icon_sgjctj};
	public static String[] teststr = new String[]{"SSFH","FDSW","MHCL","ZHJH","ZBTHB","DTFB","HBJC","XX","SC","SJTS"};
	public static int[] testints = new int[]{R.mipmap.icon_ssfh,R.mipmap.icon_fdsw,R.mipmap.icon_mhcl,R.mipmap.icon_zhjh,R.mipmap.icon_zbthb,
			R.mipmap.icon_dtfb,R.mipmap.icon_hbjc,R.mipmap.icon_jsjd,R.mipmap.icon_gzp,R.mipmap.icon_hse};

	private static final String SEP1 = "#";
    private static final String SEP2 = "|";
	private static final String SEP3 = "=";
	/**
	 * Accepts exactly 11 digits: a three-digit prefix from the listed ranges (for example 138
	 * matches 13[0-9]), then eight more digits.
	 */
	private static String PATTERN_CHINAMOBILE = "^(13[0-9]|14[579]|15[0-3,5-9]|16[6]|17[0135678]|18[0-9]|19[89])\\d{8}$"; //中国移动手机号码规则验证
	/**
	 * Matches a 15-digit number, or 17 digits followed by one digit or an uppercase X. A lowercase
	 * x does not match.
	 */
	private static String ISIDCARD="(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";//身份证规则验证
	/**
	 * The level starts at VERBOSE, the lowest value, and can be changed at runtime.
	 */
	public static int level = VERBOSE;
    
    private static Context context = null;
    private static Toast toast = null;
    
    /**
     * 是否为 "null" 字符串
     *
     * @param param
     * @return
     */
	public static boolean isBlank(final CharSequence param) {
		// Only the text "null", in any letter case, counts as blank. An empty string returns
		// false, and a null argument fails in toString() before any check.
		return "null".equalsIgnoreCase(param.toString());
	}
	/**
	 * 是否不为空
	 * 
	 * @param param
	 * @return
	 */
	public static boolean isNotBlank(final CharSequence param) {
		return !isBlank(param);
	}
	/**
	 * 是否匹配
	 * 
	 * @param param
	 * @param regex
	 * @return
	 */
	public static boolean isMatchRegex(String param, String regex) {
		// The empty string passes this guard and is matched against the regex. matches() needs the
		// whole string to fit, not just a part of it.
		if (isNotBlank(param)) {
			Pattern compile = Pattern.compile(regex);
			Matcher matcher = compile.matcher(param);
			return matcher.matches();
		}
		return false;
	}
	/**
	 * 是否为手机号CHINAMOBILE CHINATELECOM
	 * 
	 * @param phone
	 * @return
	 */
	public static boolean isMobile(String phone) {
		return isMatchRegex(phone, PATTERN_CHINAMOBILE);
	}
	/**
	 * 是否为身份证
	 * 
	 * @param idcard
	 * @return
	 */
	public static boolean isIdCard(String idcard) {
		return isMatchRegex(idcard, ISIDCARD);
	}

	
	public static  boolean isEmpty(String str){
        // Unlike isBlank, this check treats null and "" as empty and matches "null" only in lower
        // case.
        if( str == null || "null".equals(str) || str.length() == 0){
            return true;
        }
        return false;
    }
    
    /**
     * ListToString
     * @param data
     * @return
     */
    public static String ListToString(List<?> data){
		StringBuffer str = new StringBuffer();
        // A null or empty list skips the loop, so the result is just "L".
        if(null != data && data.size() > 0){
            for(int i = 0; i < data.size(); i++){
                // Null elements are skipped and add no separator. The "" test compares references,
                // not contents.
                if(null != data.get(i) && data.get(i) != ""){
                    if(data.get(i) instanceof List){
                        // A nested list recurses and carries its own "L" prefix. For example, [a,
                        // [b, c]] gives the inner "Lb#c#" and the outer "La#Lb#c##".
                        str.append(ListToString((List<?>) data.get(i)));
                        str.append(SEP1);
                    } else {
                    	str.append(data.get(i));
                    	str.append(SEP1);
                    }
                }
            }
        }
        return "L" + str.toString();
    }
    
    /**
     * 将输入流读取为 UTF-8 字符串，并关闭输入流
     * @param inputStream
     * @return
     */
    public static String getString(InputStream inputStream){
        InputStreamReader reader = null;
        char[] buf=new char[1024];
        StringBuilder builder = new StringBuilder();
        int r=0;
        String s = "";
        try{
            reader=new InputStreamReader(inputStream,"UTF-8");
            // Reads in 1024-char chunks until read() returns -1. The reader is never closed
            // directly; only the underlying stream is closed in finally.
            while((r=reader.read(buf))!=-1){
                builder.append(new String(buf,0,r));
            }
            // s is set only after the whole stream is read, so an encoding or I/O error returns ""
            // rather than partial text.
            s = builder.toString();            
        }catch (UnsupportedEncodingException e){
        }catch (IOException e){
        }finally{
            if(inputStream!=null){
                try{
                    inputStream.close();
                }catch (IOException e){
                }
            }
        }
        return s;
    }

    /** 返回当前程序版本码  */
    public static int getLocalVersion(Context ctx) {
        // Stays 0 when the package lookup throws NameNotFoundException.
        int versionCode = 0;
        try {
            // 获取软件版本号，对应 AndroidManifest.xml 下 android:versionCode
            versionCode = ctx.getApplicationContext().getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
            LogUtil.d("TAG", "本软件的版本号。。" + versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    /** 返回当前程序版本名称  */
    public static String getLocalVersionName(Context ctx) {
        // Stays "" when the package lookup throws NameNotFoundException.
        String versionName = "";
        try {
            // ---get the package info---  
            PackageManager pm = ctx.getApplicationContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            versionName = pi.versionName;
            LogUtil.d("TAG", "本软件的版本号。。" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
    /**
     * 获取手机空间
     * @param context
     * @param fileName
     * @return
     * File
     */
    public static File getMobilePath(Context context,String fileName) {
        // The file name is appended with no separator, so DataCleanManager.path must already end
        // with one.
        String path = DataCleanManager.path+fileName;
        File file = new File(path);
        File filePath = new File(DataCleanManager.path);
        if (!filePath.exists()) {
            // mkdir creates only the last directory level, so the parent directories must already
            // exist.
            filePath.mkdir();
        }
        if (file.exists()) {
            // Any existing file is deleted first, so the caller always gets a new empty file. The
            // File is returned even if createNewFile fails.
            file.delete();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
    
    public static StringEntity entityBreak(JSONObject json) {
    	String s = json.toString();
    	StringEntity entity = null;
		try {
			// The JSON text is encoded as UTF-8, and the content type is then set to
			// application/json.
			entity =new StringEntity(s,"utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
    	entity.setContentType("application/json");
    	return entity;
    }
    
    /**
     * 显示toast的消息提示
     * @param context
     * @param msg
     */
    public static void showToast(Context context, String msg){
    	// One static Toast is reused, so repeated calls replace the text shown rather than
    	// queueing new toasts. The Context from the first call stays bound to it.
    	if(toast == null){
    		toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
    	}else{
    		toast.setText(msg);
    		toast.setDuration(Toast.LENGTH_SHORT);
    	}
    	toast.show();
    }
    
    /**
     * 生成随机数
     * @param start
     * @param max
     * @param num
     * @return
     */
    public static List<Integer> getRandomNum(int start,int max, int num) {
        int randomFactor = max - start;
        // Returns null when max - start is below 1, or when it is smaller than num.
        if (randomFactor < 1) {
            System.out.print("最小值和最大值数据有误");
            return null;
        };
        if (randomFactor < num) {
            System.out.print("指定随机个数超过范围");
            return null;
        };
        List<Integer> randomData = new ArrayList<Integer>();
        List<Integer> num0_maxNum = new ArrayList<Integer>();
        // The pool runs from start to max inclusive. Taking each pick out of the pool keeps the
        // values distinct. For example, start=0, max=5, num=3 could give [5, 2, 0], since the
        // result is sorted in descending order.
        for (int index = start; index <= max; index++)
            num0_maxNum.add(index);
        int randomIndex = 0;
        while (randomData.size() < num) {
            // Math.random() is in [0, 1), so the index always falls between 0 and the pool size
            // minus 1.
            randomIndex = (int) (Math.random() * num0_maxNum.size());
            randomData.add(num0_maxNum.get(randomIndex));
            num0_maxNum.remove(randomIndex);
        }
        Collections.sort(randomData);
        // Sorting and then reversing leaves the picks in descending order.
        Collections.reverse(randomData);
        return randomData;
    }
    
	public static String GetLastMonth(){
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd ");
		Calendar calendar = new GregorianCalendar();
		// Calendar.add rolls the year back as well, so in January the result is the previous year
		// with "-12".
		calendar.add(Calendar.MONTH, -1);
		Date date = calendar.getTime();  
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");//设置日期格式
		Log.e("===================", df.format(date));
		return df.format(date);
	}
	
	public static String GetLastYearMonth(){
		
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd ");
		Calendar calendar = new GregorianCalendar();
		// Same one-month step back as GetLastMonth(), but the output reads as year 年 month 月.
		calendar.add(Calendar.MONTH, -1);
		Date date = calendar.getTime();  
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月");//设置日期格式
		Log.e("===================", df.format(date));
		return df.format(date);
	}

    /*
    获取传入时间的上个月
     */
    public static String GetLastMonth(String strDate){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        Date daten = null;
        try {
            daten=simpleDateFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(daten);
        // Only the month is returned. For example, an input in January gives "12", and the year is
        // dropped.
        calendar.add(Calendar.MONTH, -1);
        Date date = calendar.getTime();
        SimpleDateFormat df = new SimpleDateFormat("MM");//设置日期格式
        Log.e("===================",df.format(date));
        return df.format(date);

    }
	public static String GetDateStrToDay(Integer dateInt){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd ");

		Calendar calendar = new GregorianCalendar();
		// A negative dateInt moves back in time. The time of day is ignored because only the date
		// is formatted.
		calendar.add(Calendar.DATE, dateInt);
		Date date = calendar.getTime();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
		return df.format(date);
	}
	//将2017-06-19转换为2017-06-20
	public static String changeDate(String strDate,Integer dateInt){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date daten = null;
		try {
			daten=simpleDateFormat.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(daten);
		calendar.add(Calendar.DATE, dateInt);
		Date date = calendar.getTime();
		// The parsed input has no time, so the output always ends in "00:00:00". There are two
		// spaces between the date and the time.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");//设置日期格式
		return df.format(date);
	}

	/**
	 * 2017-06-19转换为2017-06-20
	 * @param strDate
	 * @param dateInt
	 * @return
     */

    public static String uploadDate(String strDate,Integer dateInt){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date daten = null;
        try {
            daten=simpleDateFormat.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(daten);
        calendar.add(Calendar.DATE, dateInt);
        Date date = calendar.getTime();
        // Same day shift as changeDate, but the output keeps the yyyy-MM-dd form with no time.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        return df.format(date);
    }

	/**
	 * 将2017-07-06转换为07月07日
	 * @param strDate
	 * @param dateInt
	 * @return
     */
	public static String mettingTimeFormat(String strDate,Integer dateInt){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date daten = null;
		try {
			daten=simpleDateFormat.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(daten);
		calendar.add(Calendar.DATE, dateInt);
		Date date = calendar.getTime();
		// Drops the year and gives month 月 day 日 after shifting by dateInt days.
		SimpleDateFormat df = new SimpleDateFormat("MM月dd日");//设置日期格式
		return df.format(date);
	}

	
	public static String formartDate(String stringDate){
        try{
        	System.out.println(stringDate);
            // Expects the Date.toString() layout, such as "Mon Jan 02 10:00:00 GMT 2017"-style
            // text, parsed with English day and month names. Any parse failure is caught and gives
            // "".
            SimpleDateFormat sdf =new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy",Locale.ENGLISH);
            Date date = sdf.parse(stringDate);
            return new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(date);  
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }
	
    private static Calendar getAfterDay(Calendar cal) {
        // The lenient Calendar carries overflow into the next month. The passed Calendar is
        // changed in place and returned.
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);
        return cal;
    }

    /**
     * 得到输入日前的前一天
     * 
     * @param cal
     * @return
     */
    private static Calendar getBeforeDay(Calendar cal) {
        // Day 0 rolls back to the last day of the previous month. As with getAfterDay, the
        // argument itself is changed.
        cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) - 1);
        return cal;
    }

    private static void printCalendar(Calendar cal) {
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to print the usual month number.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        System.out.println(year + "-" + month + "-" + day);
    }

    /**
     * 设置一个日期
     * 
     * @param year
     * @param month
     * @param day
     * @return
     */
    private static Calendar setCalendar(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        // 这里要注意月份的设置-1
        // 如果直接用2013，9，2设置的是2013-10-2,所以月份要-1
        cal.set(year, month - 1, day);
        // Fields not set here, such as the time of day, keep the current values from
        // getInstance().
        return cal;
    }
	
	public static void saveObject(Context context,String key,Object object){
		Gson gson = new Gson();
		String thisJson = gson.toJson(object);
		SharedPreferences preference = context.getSharedPreferences("SHARED_IP", Context.MODE_PRIVATE);
		// commit() writes synchronously and reports success, which this method ignores. The value
		// is stored as Gson JSON under the given key.
		preference.edit().putString(key, thisJson).commit();

	}
	public static void saveString(Context context,String key,String value){
		SharedPreferences preference = context.getSharedPreferences("SHARED_IP", Context.MODE_PRIVATE);
		preference.edit().putString(key, value).commit();
	}

	public static String getString(Context context,String key){
		SharedPreferences preference = context.getSharedPreferences("SHARED_IP", Context.MODE_PRIVATE);
		// A missing key returns a single space, not "" or null, so isEmpty does not treat it as
		// empty.
		return preference.getString(key, " ");
	}
	public static Object getObject(Context context,String key,Object object){
		Gson gson = new Gson();
		SharedPreferences preference = context.getSharedPreferences("SHARED_IP", Context.MODE_PRIVATE);
		String string=preference.getString(key, " ");
		if(object!=null){
			// The sample object is used only for its runtime class. With null, the raw stored text
			// is returned without parsing.
			return gson.fromJson(string, object.getClass());
		}else{
			return string;
		}

	}
	
	public static String formatTosepara(String fmtString) {
        fmtString = String.valueOf(""+fmtString);
        // Strips quotes, every "null" substring and all spaces. Text that becomes empty returns "-
        // -".
        fmtString = fmtString.replace("\"", "").replace("null", "");
        fmtString = fmtString.replace(" ", "");
        if ("".equals(fmtString)) {
            return "-  -";
        } else if (fmtString.contains(".")) {
            DecimalFormat df = new DecimalFormat("#,###.00");
            // Non-numeric text throws NumberFormatException. For example, "1234.5" becomes
            // "1,234.50".
            fmtString = df.format(Double.parseDouble(fmtString));
            if (".".equals(fmtString.substring(0, 1))) {
                // The pattern drops the leading zero, so "0.5" formats as ".50". This step turns
                // it back into "0.50", and "-.50" becomes "-0.50".
                fmtString = "0" + fmtString;
            } else if ("-.".equals(fmtString.substring(0, 2))) {
                fmtString = "-0" + fmtString.substring(1);
            }
            // Whole values lose their decimals here. For example, "12.00" ends as "12".
            fmtString = fmtString.replace(".00", "");
        } else {
            DecimalFormat df2 = new DecimalFormat("#,###");
            // Text with no dot gets grouping only. For example, "1234567" becomes "1,234,567".
            fmtString = df2.format(Double.parseDouble(fmtString));
        }
        return fmtString ;
    }
	
	
	public static String GetDateStr(Integer dateInt){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd ");
		
		Calendar calendar = new GregorianCalendar();
		calendar.add(Calendar.DATE, dateInt);
		Date date = calendar.getTime();  
		// Unlike GetDateStrToDay, this keeps the current time of day, with two spaces before it.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");//设置日期格式  
		return df.format(date);
	}
	
	public static String formatDate(String date){
		if(date==null||"".equals(date.trim())||"null".equals(date.trim())){
			return "";
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		// The input is epoch milliseconds as text, formatted in the default time zone. Non-numeric
		// text throws NumberFormatException.
		Date d = new Date(Long.parseLong(date));  
		return simpleDateFormat.format(d);
	}

	public static String changeTime(String time){
		// Returns the input unchanged, including null.
		return time;
	}
}
