/*
 * Static helpers for JSON path lookup, device identifiers, dp and bitmap sizing, decoding of
 * unicode escapes, action bar and touch event handling, and event tracking. The only field is the
 * compiled index pattern used by getJsonValue, and it is never changed. Several methods read
 * services, resources or the context through HappyApplication.instance, so they can run only once
 * that field holds the application. decodeSampledBitmap measures a file first and gets its scale
 * from calculateInSampleSize before decoding. unescapeUnicode hands each six-character escape to
 * parseUnicodeEscape.
 */
package com.belvinex.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.ActionBar;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;

import com.belvinex.HappyApplication;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtil {

    // 按"."分隔的路径取值，路径段可用 name[index] 表示数组元素
    public static <T> T getJsonValue(JSONObject rootObject, String path, Class<T> type, T defaultValue) {
        // Every segment but the last steps into a nested object, and the last is read with the opt
        // method that matches type. For "data.items[2].name", "data" is taken with optJSONObject,
        // "items[2]" becomes element 2 of the array "items", and "name" is read from that element.
        // If any step is missing or is not an object, defaultValue is returned at once. A path
        // with no dot skips the loop and reads straight from rootObject.
        T value = defaultValue;
        String[] fields = path.split("\\.");
        JSONObject object = rootObject;
        for (int i = 0; i < fields.length - 1; i++) {
            // A segment that ends in "]" but does not match the pattern, or whose array or element
            // is absent, leaves element null and so returns defaultValue.
            if (fields[i].endsWith("]")) {
                JSONObject element = null;
                Matcher matcher = arrayIndexPattern.matcher(fields[i]);
                if (matcher.find()) {
                    JSONArray array = object.optJSONArray(matcher.group(1));
                    if (array != null) {
                        element = array.optJSONObject(Integer.parseInt(matcher.group(2)));
                    }
                }
                object = element;
            } else {
                object = object.optJSONObject(fields[i]);
            }
            if (object == null) {
                return defaultValue;
            }
        }
        // The last segment is always a plain key, so "list[0]" here looks up a key spelled exactly
        // that way.
        String name = fields[fields.length - 1];
        // For the boxed types defaultValue is unboxed, so it must not be null. JSONObject and
        // JSONArray ignore it and yield null when the key is absent, and any other type returns
        // defaultValue unchanged.
        if (type.equals(String.class)) {
            value = (T) object.optString(name, (String) defaultValue);
        } else if (type.equals(Boolean.class)) {
            value = (T) Boolean.valueOf(object.optBoolean(name, (Boolean) defaultValue));
        } else if (type.equals(Integer.class)) {
            value = (T) Integer.valueOf(object.optInt(name, (Integer) defaultValue));
        } else if (type.equals(Long.class)) {
            value = (T) Long.valueOf(object.optLong(name, (Long) defaultValue));
        } else if (type.equals(Double.class)) {
            value = (T) Double.valueOf(object.optDouble(name, (Double) defaultValue));
        } else if (type.equals(JSONObject.class)) {
            value = (T) object.optJSONObject(name);
        } else if (type.equals(JSONArray.class)) {
            value = (T) object.optJSONArray(name);
        }
        return value;
    }

    /**
     * Matches a non-greedy name followed by a decimal index. find() takes the first bracket pair,
     * so "grid[1][2]" gives name "grid" and index 1.
     */
    private static Pattern arrayIndexPattern = Pattern.compile("(.*?)\\[(\\d+)\\]");

    /**
     * Returns "" rather than null when the telephony service or its id is unavailable.
     */
    public static String getDeviceId() {
        String deviceId = null;
        TelephonyManager mTelephonyManager =
                (TelephonyManager) HappyApplication.instance.getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager != null) {
            deviceId = mTelephonyManager.getDeviceId();
        }
        return deviceId == null ? "" : deviceId;
    }

    public static String getAndroidId() {
        String androidId = Settings.Secure.getString(HappyApplication.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static int dpToPx(float dp) {
        float scale = HappyApplication.instance.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds half up for positive values: 3dp at density 1.5
        // gives 4.5 + 0.5 = 5.
        return (int) (dp * scale + 0.5f);
    }

    public static int randomInt(int min, int max) {
        // Both ends are inclusive. For min 3 and max 5, Math.random() times 3 lies in [0, 3),
        // truncates to 0..2, and shifts to 3..5.
        return (int) (Math.random() * (max - min + 1)) + min;
    }

    public static String unescapeUnicode(String asciiString) {
        StringBuilder builder = new StringBuilder();
        int nextStartIndex = 0;
        int indexOfEscape = asciiString.indexOf("\\u");
        while (indexOfEscape != -1) {
            builder.append(asciiString.substring(nextStartIndex, indexOfEscape));
            builder.append(parseUnicodeEscape(asciiString.substring(indexOfEscape, Math.min(indexOfEscape + 6, asciiString.length()))));
            nextStartIndex =  indexOfEscape + 6;
            indexOfEscape = asciiString.indexOf("\\u", nextStartIndex);
        }
        builder.append(asciiString.substring(nextStartIndex));
        return builder.toString();
    }

    private static char parseUnicodeEscape(String unicodeString) {
        if (unicodeString.length() != 6) {
            throw new IllegalArgumentException(
                    "Ascii string of a native character must be 6 character.");
        }
        if (!"\\u".equals(unicodeString.substring(0, 2))) {
            throw new IllegalArgumentException("Ascii string of a native character must start with \"\\u\".");
        }
        int code = 0;
        // The four hex digits are read as a high byte and a low byte: "0123" gives (0x01 << 8) +
        // 0x23 = 0x0123.
        code += Integer.parseInt(unicodeString.substring(2, 4), 16) << 8;
        code += Integer.parseInt(unicodeString.substring(4, 6), 16);
        return (char) code;
    }

    public static void disableActionBarAnimation(ActionBar actionBar) {
        try {
            // 关闭ActionBar显示/隐藏动画，失败时通过反射修改内部字段
            Method setShowHideAnimationEnabledMethod = actionBar.getClass().getDeclaredMethod(
                    "setShowHideAnimationEnabled", boolean.class);
            setShowHideAnimationEnabledMethod.invoke(actionBar, false);
        } catch (Exception e1) {
            try {
                // getDeclaredField sees only the fields declared by a single class, so the search
                // climbs the superclass chain until some class declares mActionBar.
                Class<?> clazz = actionBar.getClass();
                Field mActionBarField = null;
                while (mActionBarField == null && clazz != null) {
                    try {
                        mActionBarField = clazz.getDeclaredField("mActionBar");
                    } catch (Exception e) {
                        clazz = clazz.getSuperclass();
                    }
                }
                // If no class declared the field, mActionBarField is still null here. The
                // resulting exception is caught and printed below, and nothing on the action bar
                // is changed.
                mActionBarField.setAccessible(true);
                Object mActionBar = mActionBarField.get(actionBar);
                Field mShowHideAnimationEnabledField = mActionBar.getClass().getDeclaredField(
                        "mShowHideAnimationEnabled");
                mShowHideAnimationEnabledField.setAccessible(true);
                mShowHideAnimationEnabledField.set(mActionBar, false);
                Field mCurrentShowAnimField = mActionBar.getClass().getDeclaredField(
                        "mCurrentShowAnim");
                mCurrentShowAnimField.setAccessible(true);
                mCurrentShowAnimField.set(mActionBar, null);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        try {
            // Decoding takes two passes. The first, with inJustDecodeBounds set, only fills
            // outWidth and outHeight. The stream is then opened again because the first decode has
            // already read it. Any exception, such as a missing file, or an OutOfMemoryError makes
            // the method return null.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(filePath)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (FileInputStream in = new FileInputStream(filePath)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (OutOfMemoryError outofError) {
            System.gc();
        } catch (Exception e) {
        }
        return null;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // The scale comes from the shorter side against its target. Width 4000 and height 3000
        // against 800x600 give round(3000 / 600) = 5. Width 3000 and height 4000 against the same
        // target give round(3000 / 800) = 4. Width 2000 and height 100 give round(100 / 600) = 0,
        // which BitmapFactory treats like 1.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    public static String describeMotionEvent(MotionEvent evt, int pointerId) {
        StringBuilder result = new StringBuilder();
        // Actions other than these five, such as pointer down or up, add no name, so the result is
        // empty or starts with ", y:".
        switch (evt.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                result.append("down");
                break;
            case MotionEvent.ACTION_UP:
                result.append("up");
                break;
            case MotionEvent.ACTION_CANCEL:
                result.append("cancel");
                break;
            case MotionEvent.ACTION_OUTSIDE:
                result.append("outside");
                break;
            case MotionEvent.ACTION_MOVE:
                result.append("move");
        }
        // A negative pointerId skips the coordinate. Otherwise the id is mapped to its current
        // pointer index before y is read.
        if (pointerId >= 0) {
            float y = MotionEventCompat.getY(evt, MotionEventCompat.findPointerIndex(evt, pointerId));
            result.append(", y: " + y);
        }
        return result.toString();
    }

    public static void trackUmengEvent(String eventId) {
        AppLogger.debug("umeng", "add umeng event " + eventId);
        com.umeng.a.f.b(HappyApplication.instance, eventId);
    }

    public static void trackUmengEventWithParam(String eventId, String paramName, String paramValue) {
        // Wraps the single pair in a one-entry map so that both variants share the logging and the
        // tracking call below.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put(paramName, paramValue);
        trackUmengEventWithParams(eventId, params);
    }

    public static void trackUmengEventWithParams(String eventId, HashMap<String, String> params) {
        AppLogger.debug("umeng", "add umeng event " + eventId + ", params: " + params);
        com.umeng.a.f.a(HappyApplication.instance, eventId, params);
    }

}
