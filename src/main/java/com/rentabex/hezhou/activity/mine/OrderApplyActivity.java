/*
 * Screen for submitting an after-sales request for one order: it loads the order's goods, builds
 * editable refund rows for each batch, collects up to three photos, uploads them one at a time,
 * then sends an encrypted request. onCreate reads order_sn from the intent, and initData fetches
 * the order details; setView then inflates one row per goods and one edit row per batch, recording
 * each batch's EditTexts in applyList. Pressing next starts upload(0), which walks picPojos by
 * index and stores each returned id in file_id at the same index. Once the index passes the end of
 * the list, it calls apply, which reads the live EditText contents and file_id. Storage and camera
 * permission gate the photo grid through isGranter.
 */
package com.rentabex.hezhou.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.adapter.GridViewAddPicAdapter2;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.base.MyApplication;
import com.rentabex.hezhou.base.WebViewActivity2;
import com.rentabex.hezhou.bean.ApplyBean;
import com.rentabex.hezhou.bean.BackBean;
import com.rentabex.hezhou.bean.GoodsBean;
import com.rentabex.hezhou.bean.PicPojo;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.framework.photoselect.PhotoPickerActivity;
import com.rentabex.hezhou.framework.photoselect.PhotoPreviewActivity;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.AESEncoding;
import com.rentabex.hezhou.util.FileUtil;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.Log;
import com.rentabex.hezhou.util.SharepreferenceUtil;
import com.rentabex.hezhou.widget.NestedGridView;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 申请售后
 */
public class OrderApplyActivity extends ActivityBase {
    @ViewInject(R.id.order_number)
    private TextView order_number;
    @ViewInject(R.id.goods_list)
    private LinearLayout goods_list;
    @ViewInject(R.id.content)
    private EditText content;
    @ViewInject(R.id.gridView)
    NestedGridView gridView;
    @ViewInject(R.id.next)
    private Button next;
    /**
     * Order number taken from the "order_sn" extra; shown at the top and sent with the detail, and
     * apply requests.
     */
    private String order_sn;
    /**
     * Replaced as a whole by the list parsed in initData's success callback, then read by setView.
     */
    private List<GoodsBean> goodsList = new ArrayList<>();
    /**
     * One entry per batch edit row, in inflation order; each bean holds the row's EditTexts, so
     * apply reads what the user has typed at submit time.
     */
    private List<ApplyBean> applyList = new ArrayList<>();
    GridViewAddPicAdapter2 addPicAdapter;
    /**
     * Backing list for the photo grid; the click handler treats a position equal to its size as
     * the add cell.
     */
    private ArrayList<PicPojo> picPojos = new ArrayList<>();
    //提交参数
    private String files = "";
    /**
     * Indexed like picPojos; upload sets a slot to true when that photo's upload succeeds.
     */
    private boolean[] pic1state = {false, false, false};//图片上传状态
    /**
     * Three slots, matching the picker cap of 3 - picPojos.size() new photos; upload fills the
     * slot at the photo's index.
     */
    private String[] file_url = new String[3];
    /**
     * apply joins these ids in slot order and stops at the first empty slot.
     */
    private String[] file_id = new String[3];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivityMore(this);
        appendMainBody(this, R.layout.order_apply);
        appendTopBody(R.layout.activity_top_text);
        order_sn = getIntent().getStringExtra("order_sn");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setTopBarTitle("申请售后");
        setTopLeftClosKeybordListener(this);
        // Until checkPermission resolves, isGranter stays false and the grid refuses clicks;
        // initData's response arrives asynchronously and fills the goods rows later.
        initView();
        initData();
        checkPermission();
    }

    private void initView() {
        addPicAdapter = new GridViewAddPicAdapter2(this, picPojos, true);
        gridView.setAdapter(addPicAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isGranter turns true only when checkPermission finds nothing missing, or when
                // the result callback sees storage and camera granted.
                if (!isGranter) {
                    showMsg("您需要开通权限，并重启应用！");
                    return;
                }
                // Example: with 2 photos, position 2 is the add cell and opens the picker with
                // max_num 1, while positions 0 and 1 open a preview.
                if (position == picPojos.size()) {
                    Intent intent = new Intent(OrderApplyActivity.this, PhotoPickerActivity.class);
                    //多选模式，最多可选3张
                    intent.putExtra("is_show_camera", true);
                    intent.putExtra("select_mode", 1);
                    intent.putExtra("max_num", 3 - picPojos.size());
                    startActivityForResult(intent, 200);
                } else {
                    PicPojo picPojo = picPojos.get(position);
                    Intent intent = new Intent(OrderApplyActivity.this, PhotoPreviewActivity.class);


                    // The big URL holds the same local path as the small one, set in
                    // onActivityResult.
                    intent.putExtra("PHOTO_PATH", picPojo.getBigUrl());
                    startActivitySlide(intent);
                }

            }
        });

    }

    /**
     * 检查权限/表明版本高于6.0
     */
    public void checkPermission() {
        // Collects every listed permission not yet granted and asks for them in a single request;
        // below API 23 permissions are granted at install, so isGranter is set at once.
        List<String> requestList = new ArrayList<>();
        // 权限检查
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestList.add(Manifest.permission.CAMERA);
            }
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestList.add(Manifest.permission.RECORD_AUDIO);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            // With nothing to request no result callback arrives, so the flag must be set here;
            // for example, if only CAMERA is missing, the flag waits on onRequestPermissionsResult
            // instead.
            if (requestList.size() == 0) {//已经赋予以下权限
                isGranter = true;
            } else {//请求未授予的权限
                String[] permissions = requestList.toArray(new String[requestList.size()]);//将List转为数组
                requestPermissions(permissions, REQUEST_PHONE_PERMISSIONS);
            }
        } else {
            isGranter = true;
        }
    }

    private boolean isGranter = false;// 是否已获得权限
    /**
     * Ties the requestPermissions call to the matching case in onRequestPermissionsResult.
     */
    private final int REQUEST_PHONE_PERMISSIONS = 0;// 权限请求的标志

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PHONE_PERMISSIONS:
                // Picking needs storage and the camera, so their results decide isGranter; the
                // others do not. A denial leaves it false for the rest of this screen.
                boolean granted = grantResults.length > 0;
                // Example: READ_PHONE_STATE denied with CAMERA and storage granted still leaves
                // granted true; an empty results array leaves it false.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED && (permissions[i].endsWith("_EXTERNAL_STORAGE") || permissions[i].equals(Manifest.permission.CAMERA))) {
                        granted = false;
                    }
                }
                if (granted) {//你点击同意
                    isGranter = true;
                } else {//你点击了拒绝
                    showMsg("您需要开通权限，并重启应用！");
                }
                break;
            default:
                // Any other request code goes to the base class unchanged.
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }

    }

    @Event(value = {R.id.next}, type = View.OnClickListener.class)
    private void onEvenOnclick(View view) {
        switch (view.getId()) {
            case R.id.next:
                // Submission always goes through the upload chain from index 0; with no photos,
                // upload calls apply immediately.
                upload(0);
                break;
            default:
                break;
        }
    }

    /**
     * 申请售后
     */
    public void apply() {
        // If building the JSON or encrypting throws, the exception is printed and the request is
        // still sent with param as it stood.
        String param = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_sn", order_sn);
            jsonObject.put("remark", content.getText().toString().trim());
            for (ApplyBean applyBean : applyList) {
                // Rows with both fields blank are left out; a row with only one field filled gets
                // a default for the other.
                if (applyBean.getCount_view().getText().toString().trim().equals("") && applyBean.getMoney_view().getText().toString().trim().equals("")) {
                    continue;
                }
                String number = applyBean.getCount_view().getText().toString().trim();
                if (number.equals("")) {
                    number = "0";
                }
                // Keys carry the batch id; for example, batch 17 with count "2" and a blank money
                // field yields goods_number_17 = "2" and goods_money_17 = "0.00".
                jsonObject.put("goods_number_" + applyBean.getBatch_id(), number);
                String money = applyBean.getMoney_view().getText().toString().trim();
                if (money.equals("")) {
                    money = "0.00";
                } else {
                    // Double.valueOf normalizes the text, so "5." is sent as "5.0" and "3.50" as
                    // "3.5"; non-numeric text throws and is caught below.
                    money = String.valueOf(Double.valueOf(money));
                }
                jsonObject.put("goods_money_" + applyBean.getBatch_id(), money);
            }
            files = "";
            // Example: file_id holding "11", "12" and null gives files = "11,12".
            for (String file : file_id) {
                if (!TextUtils.isEmpty(file)) {
                    if (files.equals("")) {
                        files = file;
                    } else {
                        files = files + "," + file;
                    }
                } else {
                    break;
                }
            }
            jsonObject.put("files", files);
            Log.i("售后申请参数未加密:" + jsonObject.toString());
            // The whole JSON is AES-encrypted with FlowConsts.SecrectKey and sent as the single
            // param value next to the token.
            param = AESEncoding.Encrypt(jsonObject.toString(), FlowConsts.SecrectKey);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams params = FlowConsts.getRequestParams(FlowConsts.GOODS_APPLY);

        params.addParameter("token", SharepreferenceUtil.readString(this, "token"));
        params.addParameter("param", param);
        MXUtils.httpGet(params, new CommonCallbackImp("售后申请数据", params, this) {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ResultSuperJsonPojoArr json = GsonUtils.jsonToBean(result, ResultSuperJsonPojoArr.class);
                // Return code "0" opens OrderAfterActivity for this order and closes this screen;
                // "-1" sends the user to login; any other code only shows the server message.
                if ("0".equals(json.getReturnCode())) {
                    showMsg(json.getReturnMessage());
                    Intent intent = new Intent(OrderApplyActivity.this, OrderAfterActivity.class);
                    intent.putExtra("order_sn", order_sn);
                    startActivity(intent);
                    finish();
                } else if ("-1".equals(json.getReturnCode())) {
                    LoginActivity.navToLoginActivity(OrderApplyActivity.this, 1);
                    finish();
                } else {
                    showMsg(json.getReturnMessage());
                }
            }
        });
    }

    /**
     * Runs after initData succeeds; each goods row gets its batch edit rows nested in its
     * back_list, and every batch adds one ApplyBean to applyList.
     */
    private void setView() {
        order_number.setText(order_sn);
        for (GoodsBean good : goodsList) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.item_order_goods_back, null);
            ImageView img = (ImageView) inflate.findViewById(R.id.goods_pic);
            MXUtils.loadImage(img, good.getThumb());
            ((TextView) inflate.findViewById(R.id.goods_name)).setText(good.getGoods_name());
            ((TextView) inflate.findViewById(R.id.goods_price)).setText(good.getPrice());
            ((TextView) inflate.findViewById(R.id.goods_number)).setText("X" + good.getGoods_number());
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String URL = good.getUrl();
                    // Only when the link ends with "&" is the stored token appended; for example,
                    // "...?id=5&" becomes "...?id=5&token=" followed by the token.
                    if (URL.endsWith("&")) {
                        URL += "token=" + SharepreferenceUtil.readString(OrderApplyActivity.this, "token");
                    }
                    WebViewActivity2.navToWebViewActivity(OrderApplyActivity.this, URL, "商品详情");

                }
            });
            LinearLayout goods_back_list = (LinearLayout) inflate.findViewById(R.id.back_list);
            for (BackBean backBean : good.getBatch_list()) {
                View batchView = LayoutInflater.from(this).inflate(R.layout.item_order_goods_back_item_edit, null);
                ((TextView) batchView.findViewById(R.id.back_no)).setText(backBean.getBatch_no());
                ((TextView) batchView.findViewById(R.id.back_number)).setText(backBean.getGoods_number());
                final EditText back_count = ((EditText) batchView.findViewById(R.id.back_count));
                back_count.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                        String temp = s.toString();
                        // Setting text inside afterTextChanged runs the watcher again, but the
                        // corrected value passes both checks, so the re-entry stops there.
                        if (!temp.equals("")) {
                            if (temp.startsWith("00")) {//如果开头是00，就只留下第一个0
                                back_count.setText("0");
                                back_count.setSelection(1);
                            } else if (Integer.valueOf(temp) > Integer.valueOf(backBean.getGoods_number())) {
                                String count = backBean.getGoods_number();
                                back_count.setText(count);
                                back_count.setSelection(count.length());
                            }
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }
                });
                final EditText back_money = ((EditText) batchView.findViewById(R.id.back_money));
                back_money.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                        String temp = s.toString();
                        // Keeps at most two digits after the point: "12.345" has the point at
                        // index 2, and 2 + 3 < 6, so the text is cut to "12.34".
                        if (temp.contains(".")) {
                            int idx = temp.indexOf(".");
                            if (idx == 0) {
                                // A point typed first becomes "0."; the re-entry sees the point at
                                // index 1 and leaves it alone.
                                back_money.setText("0.");
                                back_money.setSelection(2);
                            } else if (idx + 3 < temp.length()) {
                                temp = temp.substring(0, idx + 3);
                                back_money.setText(temp);
                                back_money.setSelection(temp.length());
                            }

                        } else if (temp.startsWith("0") && temp.length() >= 2 && !temp.contains(".")) {
                            // Drops a leading zero once a digit follows it, so typing "7" after
                            // "0" gives "7".
                            temp = temp.substring(1, 2);
                            back_money.setText(temp);
                            back_money.setSelection(temp.length());
                        }

                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }
                });
                goods_back_list.addView(batchView);
                // The bean keeps the batch id for the request keys and the live EditTexts for
                // apply.
                ApplyBean bean = new ApplyBean();
                bean.setBatch_id(backBean.getBatch_id());
                bean.setBatch_no(backBean.getBatch_no());
                bean.setCount_view(back_count);
                bean.setMoney_view(back_money);
                applyList.add(bean);

            }

            goods_list.addView(inflate);
        }
    }

    /**
     * Fetches the order details; code "0" parses resultList and builds the rows, "-1" sends the
     * user to login, and any other code shows the message.
     */
    public void initData() {
        RequestParams params = FlowConsts.getRequestParams(FlowConsts.GOODS_ORDER_INFO);
        params.addParameter("token", SharepreferenceUtil.readString(this, "token"));
        params.addParameter("order_sn", order_sn);
        MXUtils.httpGet(params, new CommonCallbackImp("订单详情数据", params, this) {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ResultSuperJsonPojoArr json = GsonUtils.jsonToBean(result, ResultSuperJsonPojoArr.class);
                if ("0".equals(json.getReturnCode())) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Type type = new TypeToken<List<GoodsBean>>() {
                        }.getType();
                        // resultList is read back from the raw response with org.json and then
                        // parsed by Gson into GoodsBean items.
                        goodsList = GsonUtils.jsonToList(jsonObject.getString("resultList"), type);
                        setView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("-1".equals(json.getReturnCode())) {
                    LoginActivity.navToLoginActivity(OrderApplyActivity.this, 1);
                    finish();
                } else {
                    showMsg(json.getReturnMessage());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 200 matches the request code used to open the photo picker.
        if (resultCode == RESULT_OK && requestCode == 200) {
            // picker_result carries the chosen local paths; each becomes a PicPojo marked with
            // FlowConsts.NEW_IMG_ID.
            ArrayList<String> imgs = data.getStringArrayListExtra("picker_result");
            Log.showLog("imgs==:" + imgs.toString());
            int ii = 1;
            for (String img : imgs) {
                // The counter restarts at 1 for every picker result, so names are "1_", "2_" and
                // so on, followed by FileUtil.getImagFileName().
                String fileName = ii++ + "_" + FileUtil.getImagFileName();
                PicPojo pojo = new PicPojo();
                pojo.setSmallUrl(img);
                pojo.setBigUrl(img);
                pojo.setId(FlowConsts.NEW_IMG_ID);
                pojo.setServceFileName(fileName);
                // Picked images are appended in order; upload order follows this list.
                picPojos.add(pojo);
            }
            // Refreshes the grid so the new photos and the add cell are redrawn.
            addPicAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Each success callback calls upload(index + 1); for example, with 2 photos, upload(0) and
     * upload(1) each upload one photo, and upload(2) finds 2 <= 2 and calls apply. Any failure
     * stops the chain without submitting, and pressing next again restarts from index 0.
     */
    public void upload(final int index) {
        if (picPojos.size() <= index) {
            apply();
        } else {
            // The small URL holds the photo's local path, which is sent as a multipart file part.
            String fileName = picPojos.get(index).getSmallUrl();
            File fileImg = new File(fileName);
            RequestParams params = FlowConsts.getRequestParams(FlowConsts.FILE_UPLOAD);
            params.addBodyParameter("token", SharepreferenceUtil.readString(this, "token"));
            params.addBodyParameter("files", fileImg);
            // One file alone would go as the raw body with the token in the query; the upload is a multipart form.
            params.setMultipart(true);
            MXUtils.httpPost(params, new CommonCallbackImp("图片上传", params, this) {

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    ResultSuperJsonPojoArr json = GsonUtils.jsonToBean(result, ResultSuperJsonPojoArr.class);
                    if ("0".equals(json.getReturnCode())) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject resultObject = jsonObject.getJSONObject("resultList");
                            // Results go into the slot for this photo's index, so file_id keeps
                            // the order of picPojos.
                            file_url[index] = resultObject.getString("file_url");
                            file_id[index] = resultObject.getString("id");
                            pic1state[index] = true;
                            upload(index + 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if ("-1".equals(json.getReturnCode())) {
                        LoginActivity.navToLoginActivity(OrderApplyActivity.this, 1);
                        finish();
                    } else {
                        showMsg(json.getReturnMessage());
                    }
                }
            });
        }
    }
}
