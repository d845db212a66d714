package com.lorsato.utils;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StringUtils {

    /**
     * 对 float 向下取整的字符串
     */
    public static String formatFloatAsInt(float data) {
        // The value is floored before the int cast, so -1.5 becomes "-2" rather than "-1". Values
        // beyond the int range saturate at Integer.MAX_VALUE or MIN_VALUE.
        return String.valueOf((int) Math.floor(data));
    }

    /**
     * 对 double 向下取整的字符串
     */
    public static String formatDoubleAsInt(double data) {
        return String.valueOf((int) Math.floor(data));
    }

    /**
     * 格式化价格 2 位小数，去除尾随零
     */
    public static String formatPrice(double price) {

        // US symbols keep the decimal separator "." in every locale, so the ".00" check and
        // indexOf below match. For example, 12.50 gives "12.50" and 12.00 gives "12".
        DecimalFormat decimalFormat = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String formatResult = decimalFormat.format(price);
        if (!TextUtils.isEmpty(formatResult) && formatResult.endsWith(".00")) {
            formatResult = formatResult.substring(0, formatResult.indexOf("."));
        }
        return formatResult;
    }

    /**
     * 文本截断
     * @param tv 待截断的 TextView
     * @param width 文本总宽度
     * @param maxLines 最大行数
     * @param text 原始全部文字
     * @param withOutCount 末尾去掉的文字个数
     * @return 截断后的文本，不需要截断返回 null
     * */
    public static String ellipsizeText(TextView tv, int width, int maxLines, String text, int withOutCount) {

        TextPaint tp = tv.getPaint();
        StaticLayout layout = new StaticLayout(text, tp, width,
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

        int lineCount = layout.getLineCount();
        // 需要换行，去除末尾部分文本，加上省略号 ...
        if (lineCount > maxLines) {
            // lastCharIndex is one before the first character of line maxLines+1. Subtracting
            // withOutCount leaves room for the "...".
            int lastCharIndex = layout.getLineStart(maxLines) - 1;
            if ((lastCharIndex - withOutCount) > 0) {
                return text.substring(0, lastCharIndex - withOutCount) + "...";
            }
            // 文字太长，单纯的直接截取
            else {
                return text.substring(0, lastCharIndex) + "...";
            }
        }

        // Null means the text fits within maxLines and needs no truncation.
        return null;
    }
}
