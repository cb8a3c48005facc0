package com.rentabex.hezhou.widget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date picker dialog that writes the chosen date into a TextView.
 * <p>
 * The dialog opens on initDate. The date is written back in the text format of initDate (its
 * separators are kept, month and day get two digits), e.g. "2017-03-05" or "2017年03月05日";
 * an initDate that is not a date opens on today and writes "yyyy-MM-dd".
 */
public class DateTimePickDialogUtil {

	private static final Pattern DATE = Pattern.compile("(\\d{4})(\\D*)(\\d{1,2})(\\D*)(\\d{1,2})(\\D*)");

	private final Activity activity;
	private final String initDate;
	private int year;
	private int month; // 1-12
	private int day;
	private String sep1 = "-";
	private String sep2 = "-";
	private String tail = "";

	public DateTimePickDialogUtil(Activity activity, String initDate) {
		this.activity = activity;
		this.initDate = initDate;
		parse(initDate);
	}

	private void parse(String date) {
		Calendar now = Calendar.getInstance();
		year = now.get(Calendar.YEAR);
		month = now.get(Calendar.MONTH) + 1;
		day = now.get(Calendar.DAY_OF_MONTH);
		if (date == null) {
			return;
		}
		Matcher m = DATE.matcher(date.trim());
		if (m.find()) {
			int y = Integer.parseInt(m.group(1));
			int mo = Integer.parseInt(m.group(3));
			int d = Integer.parseInt(m.group(5));
			if (mo >= 1 && mo <= 12 && d >= 1 && d <= 31) {
				year = y;
				month = mo;
				day = d;
				sep1 = m.group(2);
				sep2 = m.group(4);
				tail = m.group(6);
			}
		}
	}

	/** The text written for a date (month 1-12). */
	public String format(int y, int m, int d) {
		return String.format(Locale.US, "%04d%s%02d%s%02d%s", y, sep1, m, sep2, d, tail);
	}

	/**
	 * Shows the picker; on "确定" the chosen date goes into target.
	 *
	 * @return the dialog, already showing
	 */
	public DatePickerDialog dateTimePicKDialog(final TextView target) {
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int y, int monthOfYear, int dayOfMonth) {
				year = y;
				month = monthOfYear + 1;
				day = dayOfMonth;
				if (target != null) {
					target.setText(format(year, month, day));
				}
			}
		}, year, month - 1, day);
		dialog.setTitle("选择日期");
		dialog.show();
		return dialog;
	}

	public String getInitDate() {
		return initDate;
	}
}
