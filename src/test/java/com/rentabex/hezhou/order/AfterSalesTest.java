/*
 * Drives the after-sales screens under Robolectric against the test server: the order list's row
 * buttons open OrderApplyActivity or OrderAfterActivity, and their results are then checked both
 * on screen and through the server's order/refund_info API. Picking pictures is faked by tapping
 * the grid's "+" cell and feeding PhotoPickerActivity's result back with real cache files. That
 * lets a stored upload be downloaded and matched by its content. Each test logs in its own phone
 * number, so the orders it seeds don't collide with those of other tests.
 */
package com.rentabex.hezhou.order;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.main.MainActivity;
import com.rentabex.hezhou.activity.mine.OrderActivity;
import com.rentabex.hezhou.activity.mine.OrderAfterActivity;
import com.rentabex.hezhou.activity.mine.OrderApplyActivity;
import com.rentabex.hezhou.framework.photoselect.PhotoPickerActivity;
import com.rentabex.hezhou.framework.photoselect.PhotoPreviewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After-sales apply (OrderApplyActivity with the photo picker and preview, FILE_UPLOAD, GOODS_APPLY) and detail (OrderAfterActivity). */
public class AfterSalesTest extends OrderTestBase {

	/** The apply screen of a shipped order, reached by the list row's 申请售后, its batch rows in. */
	private static OrderApplyActivity apply(String phone) throws Exception {
		// Granted up front so the grid can open the picker; the permissions test shows the tap
		// does nothing while storage or camera is denied.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		MainActivity main = main(phone);
		// Seeds a shipped order before the list loads, so row 1 of the all-orders tab carries the
		// 申请售后 button.
		OrderListTest.shipped(token(main), "1004", 2);
		OrderActivity list = OrderListTest.list(main, R.id.qbdd, 1);
		OrderListTest.button(list, 1, "申请售后").performClick();
		OrderApplyActivity apply = follow(OrderApplyActivity.class);
		// The count field only exists once the batch rows are inflated, so the caller waits for it
		// before touching any inputs.
		waitFor(() -> apply.findViewById(R.id.back_count) != null);
		return apply;
	}

	/** A tap on the "+" cell, and pictures as PhotoPickerActivity hands them back (files with the given contents). */
	private static void picked(OrderApplyActivity apply, String... contents) throws Exception {
		GridView grid = apply.findViewById(R.id.gridView);
		// The last adapter position is the "+" cell, so an empty grid gives count 1 and plus = 0.
		int plus = grid.getAdapter().getCount() - 1;
		// The tap starts the picker, which the caller then follows; the result below is matched to
		// that start by its PhotoPickerActivity component.
		grid.performItemClick(cell(apply, plus), plus, plus);
		ArrayList<String> paths = new ArrayList<>();
		for (String c : contents) {
			// Each file holds its own name as UTF-8 bytes, so downloading the server's stored
			// upload shows which picture it got.
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), c + ".jpg");
			try (FileOutputStream o = new FileOutputStream(f)) {
				o.write(c.getBytes(StandardCharsets.UTF_8));
			}
			paths.add(f.getAbsolutePath());
		}
		shadowOf(apply).receiveResult(new Intent(apply, PhotoPickerActivity.class), Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", paths));
	}

	private static View cell(OrderApplyActivity apply, int position) {
		GridView g = apply.findViewById(R.id.gridView);
		return g.getAdapter().getView(position, null, g);
	}

	private static String download(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			// Copies 1024-byte chunks until read returns -1 at end of stream.
			for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
			return o.toString("UTF-8");
		}
	}

	private static JSONObject refund(Activity a, String sn) throws Exception {
		return api("order/refund_info?order_sn=" + sn, token(a)).getJSONObject("resultList");
	}

	@Test
	public void applyWithPickedPicturesUploadsThemAndOpensTheDetail() throws Exception {
		OrderApplyActivity apply = apply("13800060301");
		String sn = apply.getIntent().getStringExtra("order_sn");
		((EditText) apply.findViewById(R.id.back_count)).setText("1");
		((EditText) apply.findViewById(R.id.back_money)).setText("9.6");
		((EditText) apply.findViewById(R.id.content)).setText("包装破损");
		GridView grid = apply.findViewById(R.id.gridView);
		picked(apply, "pictureA", "pictureB");
		PhotoPickerActivity picker = follow(PhotoPickerActivity.class);
		// The picker is opened with a cap of 3 because no pictures were chosen yet, which is why
		// it shows 完成(0/3).
		assertEquals(3, picker.getIntent().getIntExtra("max_num", 0));
		assertTrue(texts(picker).contains("完成(0/3)"));
		// Two pictures plus the "+" cell make 3 cells.
		assertEquals(3, grid.getAdapter().getCount());
		// Position 1 is the second picture, so the preview must receive pictureB.jpg.
		grid.performItemClick(cell(apply, 1), 1, 1);
		PhotoPreviewActivity preview = follow(PhotoPreviewActivity.class);
		assertTrue(preview.getIntent().getStringExtra(PhotoPreviewActivity.PHOTO_PATH).endsWith("pictureB.jpg"));
		// Deleting cell 0 (pictureA) leaves pictureB and "+", count 2.
		click(cell(apply, 0).findViewById(R.id.imageView_delete));
		assertEquals(2, grid.getAdapter().getCount());

		click(apply, R.id.next);
		waitFor(apply::isFinishing);
		OrderAfterActivity after = follow(OrderAfterActivity.class);
		// Only pictureB survived, so img holds it and img2 is empty.
		JSONObject log = refund(apply, sn).getJSONArray("refund_log_list").getJSONObject(0);
		assertEquals("pictureB", download(log.getString("img")));
		assertEquals("", log.getString("img2"));
		assertEquals("1", log.getString("goods_number"));
		// The entered 9.6 is stored with two decimals.
		assertEquals("9.60", log.getString("goods_amount"));
		waitFor(() -> texts(after).contains("包装破损"));
		assertTrue(texts(after).contains("售后申请审核中"));
		// One picture means img1 is shown and img2 is gone.
		View img = after.findViewById(R.id.img1);
		assertEquals(View.VISIBLE, img.getVisibility());
		assertEquals(View.GONE, after.findViewById(R.id.img2).getVisibility());
		img.performClick();
		// Tapping the picture opens a dialog whose content view is a zoomable PhotoView.
		Dialog zoom = ShadowDialog.getLatestDialog();
		assertTrue(zoom.isShowing() && zoom.getWindow().getDecorView().findViewById(android.R.id.content) != null);
		assertTrue(((android.view.ViewGroup) zoom.findViewById(android.R.id.content)).getChildAt(0) instanceof PhotoView);
	}

	@Test
	public void picturesNeedStorageAndCameraWhateverTheOtherPermissions() throws Exception {
		// Logs in through the API only, since this test starts OrderApplyActivity directly with
		// the order number.
		String sn = OrderListTest.shipped(login("13800060304"), "1004", 1);
		// First pass denies storage and camera but grants the rest; second pass does the opposite.
		for (boolean storage : new boolean[]{false, true}) {
			OrderApplyActivity a = start(OrderApplyActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderApplyActivity.class).putExtra("order_sn", sn));
			String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
			int[] results = new int[asked.length];
			for (int i = 0; i < asked.length; i++)
				results[i] = storage == (asked[i].contains("STORAGE") || asked[i].equals(Manifest.permission.CAMERA)) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
			a.onRequestPermissionsResult(0, asked, results);
			// Cleared so that nextStarted reflects only the tap below.
			shadowOf(a).clearNextStartedActivities();
			((GridView) a.findViewById(R.id.gridView)).performItemClick(cell(a, 0), 0, 0);
			// With no pictures, position 0 is the "+" cell; nothing may start unless storage and
			// camera were granted.
			assertEquals(storage ? PhotoPickerActivity.class.getName() : null, nextStarted());
		}
	}

	@Test
	public void applyInputRulesPictureCapAndServerRefusal() throws Exception {
		OrderApplyActivity apply = apply("13800060302");
		EditText count = apply.findViewById(R.id.back_count), money = apply.findViewById(R.id.back_money);
		// Each pair is typed input and expected shown text: 5 on this 2-item order becomes 2, 00
		// collapses to 0, and 1 is kept.
		for (String[] c : new String[][]{{"5", "2"}, {"00", "0"}, {"1", "1"}}) {
			count.setText(c[0]);
			assertEquals(c[0], c[1], count.getText().toString());
		}
		// A lone dot becomes 0., a third decimal is dropped, and a leading zero is stripped.
		for (String[] c : new String[][]{{".", "0."}, {"3.456", "3.45"}, {"05", "5"}}) {
			money.setText(c[0]);
			assertEquals(c[0], c[1], money.getText().toString());
		}
		// Three pictures reach the cap, so no "+" cell remains and position 2 is a picture that
		// opens the preview.
		picked(apply, "p1", "p2", "p3");
		GridView grid = apply.findViewById(R.id.gridView);
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(cell(apply, 2), 2, 2);
		assertEquals(PhotoPreviewActivity.class.getName(), nextStarted());

		// The reason was never filled in, so submitting is refused with a toast and the screen
		// stays open.
		click(apply, R.id.next);
		waitFor(() -> "请填写售后原因".equals(toast()));
		assertTrue(!apply.isFinishing());
	}

	@Test
	public void afterSalesDetailTakesTheReturnParcel() throws Exception {
		MainActivity main = main("13800060303");
		String token = token(main);
		String sn = OrderListTest.shipped(token, "1009", 2);
		// The first batch's id names the per-batch fields of the refund request.
		String batch = api("order/info?order_sn=" + sn, token).getJSONArray("resultList").getJSONObject(0).getJSONArray("batch_list").getJSONObject(0).getString("batch_id");
		// Applies through the API with no files, bypassing the apply screen.
		api("order/refund", token, "order_sn", sn, "remark", "发错货", "goods_number_" + batch, "2", "goods_money_" + batch, "33.6", "files", "");
		// Moves the refund on the server to its approved state, so the detail offers the
		// return-parcel form.
		server.store().advanceRefund(sn);
		OrderActivity list = OrderListTest.list(main, R.id.qbdd, 1);
		OrderListTest.button(list, 1, "售后详情").performClick();
		OrderAfterActivity after = follow(OrderAfterActivity.class);
		waitFor(() -> texts(after).contains("审核通过，请寄回商品"));
		assertTrue(texts(after).contains("33.60元") && texts(after).contains("同意退货，请寄回商品"));
		Spinner company = after.findViewById(R.id.spinner_wuliu);
		assertEquals(View.VISIBLE, after.findViewById(R.id.apply_submit).getVisibility());
		// The placeholder is selected first; submit checks the carrier before the tracking code.
		assertEquals("请选择物流公司", company.getSelectedItem());
		click(after, R.id.apply_submit);
		assertEquals("请选择物流公司", toast());
		company.setSelection(1);
		String carrier = company.getSelectedItem().toString();
		click(after, R.id.apply_submit);
		assertEquals("请填写物流单号", toast());
		((EditText) after.findViewById(R.id.input_wuliu_code)).setText(" YT123 ");
		// The code is typed with surrounding spaces; the shown and stored values are the trimmed
		// YT123.
		click(after, R.id.apply_submit);
		waitFor(() -> texts(after).contains("商品已寄回，等待平台确认"));
		// the reload replaces the rows, it does not add them again
		assertEquals(1, ((android.view.ViewGroup) after.findViewById(R.id.goods_list)).getChildCount());
		// The refund rows must match the server's log entries one for one after the reload.
		assertEquals(refund(after, sn).getJSONArray("refund_log_list").length(), ((android.view.ViewGroup) after.findViewById(R.id.refund_list)).getChildCount());
		assertEquals(View.GONE, after.findViewById(R.id.apply_submit).getVisibility());
		assertTrue(texts(after).contains(carrier) && texts(after).contains("YT123"));
		// Reads refund_info back to confirm the server saved the chosen carrier and the trimmed
		// code.
		assertEquals(Arrays.asList(carrier, "YT123"), Arrays.asList(refund(after, sn).getJSONObject("refund_info").getString("exp_company"),
				refund(after, sn).getJSONObject("refund_info").getString("exp_code")));
	}
}
