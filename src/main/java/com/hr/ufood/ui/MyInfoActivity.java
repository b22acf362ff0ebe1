/*
 * Shows the user info held by the base activity as an editable profile form (nickname, sex,
 * height, weight, address, phone, head picture) and saves changes to the server. initialized sets
 * up the helpers, clones the user info and calls setData, which fills the views and records their
 * displayed text as a baseline. Pickers, dialogs and child activities change only the views, the
 * address fields and updateHeadUrl. The right title button runs saveData. It compares the form to
 * the baseline and either just closes, uploads a new head picture first, or copies the form into
 * the clone and calls editInfo.
 */
package com.hr.ufood.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hr.ufood.Vo.UserInfoVo;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.UploadApi;
import com.hr.ufood.api.UserInfoApi;
import com.hr.ufood.async.HR_HeadLoader;
import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.manager.MyDialog;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.utils.LogUtil;
import com.hr.ufood.widget.MyPopuWindow;
import com.hr.ufood.widget.SelectPicker;
import com.hr.ufood.widget.selectpic.SelectPicManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

import java.util.ArrayList;

public class MyInfoActivity extends HRTitleActivity {

    @ViewInject(R.id.etNick)
    private EditText etNick;
    @ViewInject(R.id.tvSex)
    private TextView tvSex;
    @ViewInject(R.id.ivMyHead)
    private ImageView ivMyHead;
    @ViewInject(R.id.iv7)
    private ImageView iv7;
    /**
     * Bound to R.id.etHeight, which is also a click target in onMyClick, where it opens the height
     * popup.
     */
    @ViewInject(R.id.etHeight)
    private TextView tvHeight;
    @ViewInject(R.id.etWeight)
    private TextView tvWeight;
    @ViewInject(R.id.tvAllAdress)
    private TextView tvAllAdress;
    @ViewInject(R.id.tvPhone)
    private TextView tvPhone;

    private UploadApi uploadApi;

    private SelectPicManager selectPicManager;
    private HR_HeadLoader headLoader;

    /**
     * Working copy taken from clone() in initialized; it is passed to setUserInfoVo only in
     * editInfo's success path.
     */
    private UserInfoVo userInfoVo;//储存个人信息

    //要修改的个人信息
    private String defaultNick;
    private int defaultSex;
    private int height;
    private int weight;
    /**
     * defaultHeight and defaultWeight start as String.valueOf of the stored ints and are then
     * overwritten at the end of setData with the displayed text, which saveData compares against.
     */
    private String defaultHeight;
    private String defaultWeight;
    /**
     * province, city, district and detailAddress hold the address currently chosen: loaded in
     * setData, replaced by the address activity's result, copied into userInfoVo before saving.
     */
    private String province;
    private String city;
    private String district;
    private String detailAddress;
    /**
     * Joined address at load time; saveData compares tvAllAdress against it to detect an address
     * change.
     */
    private String allAddress; //修改之前的地址
    private String defaultSexString;
    /**
     * When updateHeadUrl no longer equals defaultHeadUrl, a new local picture was picked and
     * saveData takes the upload path.
     */
    private String defaultHeadUrl;//修改之前的头像url
    private String updateHeadUrl;//更新后的头像url

    private MyPopuWindow mPopuWindow1;
    private MyPopuWindow mPopuWindow2;
    private SelectPicker mSelectPicker1;
    private SelectPicker mSelectPicker2;
    private TextView tvPopuEnter1;
    private TextView tvPopuCancer1;
    private TextView tvPopuEnter2;
    private TextView tvPopuCancer2;
    private View.OnClickListener clickListener;

    /**
     * Display strings and their numeric values share indexes, so a picker index maps straight to a
     * number; both are rebuilt each time a popup opens.
     */
    private String[] heights = null;
    private int[] heights_value = null;
    private String[] weights = null;
    private int[] weights_value = null;

    /**
     * Request codes for the address and phone activities, matched in onActivityResult.
     */
    private static final int MYINFO_ADDRESS_REQUESTCODE = 1002;
    private static final int MODIFYPHONE_REQUESTCODE = 1003;


    @Override
    protected void initTitle() {
        setBtnBack();
        setTitleContent("我的信息");
        setTitleTxtRight("保存");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_myinfo;
    }

    @Override
    protected void initialized() {
        baseInit();
        // Sets outH/outW to 100 and aspectX/aspectY to 1 before any selection; results arrive
        // through selectPicCallBack.
        selectPicManager = new SelectPicManager(MyInfoActivity.this, new selectPicCallBack());
        selectPicManager.outH = 100;
        selectPicManager.outW = 100;
        selectPicManager.aspectX = 1;
        selectPicManager.aspectY = 1;

        headLoader = new HR_HeadLoader();
        uploadApi = new UploadApi();

        clickListener = new onClickListener();

        // Edits go into the object returned by clone(), not the one from getUserInfoVo, until the
        // server accepts them.
        userInfoVo = getUserInfoVo().clone();

        // Must run after headLoader is created, because setData loads the head image with it.
        setData();
    }

    @Override
    protected void requestData() {
    }

    private void setData(){
        defaultNick = userInfoVo.getNick_name();
        defaultSex = userInfoVo.getSex();
        defaultHeight = String.valueOf(userInfoVo.getHeight());
        defaultWeight = String.valueOf(userInfoVo.getWeight());
        province = userInfoVo.getProvince_name();
        city = userInfoVo.getCity_name();
        district = userInfoVo.getDistrict_name();
        detailAddress = userInfoVo.getAddress();

        // Null parts count as empty: province "A", city null, district "B", detail null gives
        // "AB".
        allAddress = (province == null ? "" : province) + (city == null ? "" : city)
                + (district == null ? "" : district) + (detailAddress == null ? "" : detailAddress);
        if (TextUtils.isEmpty(allAddress)){
            tvAllAdress.setText("");
        } else {
            tvAllAdress.setText(allAddress);
        }

        // An empty or null picture becomes "", so saveData's equals calls on both head URLs have
        // non-null strings.
        if (TextUtils.isEmpty(userInfoVo.getHead_picture())){
            defaultHeadUrl = "";
            updateHeadUrl = "";
        } else {
            defaultHeadUrl = userInfoVo.getHead_picture();
            updateHeadUrl = userInfoVo.getHead_picture();
        }
        headLoader.loadImage(defaultHeadUrl, ivMyHead);
        LogUtil.i("--0000---->>>"+updateHeadUrl);

        if (TextUtils.isEmpty(defaultNick)){ // 用户昵称
            etNick.setText("");
        } else {
            etNick.setText(defaultNick);
        }

        // Sex code 0 shows "女", 1 shows "男", any other value shows the "请选择" prompt.
        if (defaultSex == 0){ // 用户性别
            tvSex.setText("女");
        } else if (defaultSex == 1){
            tvSex.setText("男");
        } else {
            tvSex.setText("请选择");
        }

        if (TextUtils.isEmpty(defaultHeight)){ // 用户身高
            tvHeight.setText("");
        } else {
            tvHeight.setText(defaultHeight);
        }

        if (TextUtils.isEmpty(defaultWeight)){ // 用户体重
            tvWeight.setText("");
        } else {
            tvWeight.setText(defaultWeight);
        }

        // The phone comes from the username; iv7 is shown only when it is empty, which is also the
        // only case where the phone row opens ModifyPhoneActivity.
        if (TextUtils.isEmpty(userInfoVo.getUsername())){
            tvPhone.setText(""); // 用户手机号码
            iv7.setVisibility(View.VISIBLE);
        } else {
            tvPhone.setText(userInfoVo.getUsername());
            iv7.setVisibility(View.INVISIBLE);
        }

        // Re-reading the views makes the baseline exactly what the user sees, so an unedited form
        // compares equal; for sex the label text is stored, not the code.
        defaultNick = etNick.getText().toString();
        defaultSexString = tvSex.getText().toString();
        defaultHeight = tvHeight.getText().toString();
        defaultWeight = tvWeight.getText().toString();

    }

    @Override
    protected void titleTxtRight() {
        super.titleTxtRight();
        hideSoftKeyboard();
        saveData();
    }

    /**
     * 保存个人信息
     */
    private void saveData(){

        final String nickString = etNick.getText().toString();
        final String sexString = tvSex.getText().toString();
        final String heightString = tvHeight.getText().toString();
        final String weightString = tvWeight.getText().toString();
        final String allAddressString = tvAllAdress.getText().toString();
        //判断修改信息是否和之前一致
        if (nickString.equals(defaultNick)
                && sexString.equals(defaultSexString)
                && heightString.equals(defaultHeight)
                && weightString.equals(defaultWeight)
                && allAddressString.equals(allAddress)
                && updateHeadUrl.equals(defaultHeadUrl)){
            // All six values match the baseline, so nothing is sent; the screen reports success
            // and closes.
            showToast_HR("保存成功！");
            finish();
            return;
        }

        // A changed head picture goes through uploadHead, whose success handler copies the form
        // and calls editInfo itself, so this path stops here.
        if (!updateHeadUrl.equals(defaultHeadUrl)){
            uploadHead(updateHeadUrl);
            return;
        }
        // 发送修改个人信息消息到服务器，更新个人信息
        userInfoVo.setNick_name(nickString);
        // Any label other than "女", including the "请选择" prompt, is stored as 1.
        if (sexString.equals("女")){
            userInfoVo.setSex(0);
        } else {
            userInfoVo.setSex(1);
        }
        // The text here is either String.valueOf of the stored int from setData or a number
        // written by the popup confirm handler.
        userInfoVo.setHeight(Integer.parseInt(heightString));
        userInfoVo.setWeight(Integer.parseInt(weightString));
        // Uses the phone view, which a ModifyPhoneActivity result may have filled.
        userInfoVo.setUsername(tvPhone.getText().toString());

        userInfoVo.setProvince_name(province);
        userInfoVo.setCity_name(city);
        userInfoVo.setDistrict_name(district);
        userInfoVo.setAddress(detailAddress);

        editInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The address branch turns each missing part into "" and rebuilds the label by
        // concatenation; the phone branch writes the returned "phone" extra into the view.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MYINFO_ADDRESS_REQUESTCODE && data != null){
            province = data.getStringExtra("province");
            city = data.getStringExtra("city");
            district = data.getStringExtra("district");
            detailAddress = data.getStringExtra("detail_address");
            if (TextUtils.isEmpty(province)) province = "";
            if (TextUtils.isEmpty(city))  city = "";
            if (TextUtils.isEmpty(district))  district = "";
            if (TextUtils.isEmpty(detailAddress))  detailAddress = "";
            tvAllAdress.setText(province + city + district + detailAddress);
        } else if (requestCode == MODIFYPHONE_REQUESTCODE && data != null){
            tvPhone.setText(data.getStringExtra("phone"));
        }

        // Every result is also forwarded so SelectPicManager can handle its own requests.
        if (selectPicManager != null){
            selectPicManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Errors from clearing the cache are swallowed, so super.onDestroy still runs.
        try {
            headLoader.clearMemoryCache();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Both overloads show the picked file in ivMyHead and store its local path in updateHeadUrl,
     * which later sends saveData down the upload path.
     */
    private class selectPicCallBack implements Interface.SelectPicCallBack{

        @Override
        public void success(ArrayList<String> bitmapList) {
            try {
                // Only the first path of a non-empty list is used; an empty or null list changes
                // nothing.
                if (bitmapList != null && bitmapList.size() != 0){
                    headLoader.loadImageFromSD(bitmapList.get(0), ivMyHead, false);
                    updateHeadUrl = bitmapList.get(0);
                    LogUtil.i("--1111---->>>"+updateHeadUrl);
                }
            } catch (Exception e) {
                showToast_HR("图片选取失败！");
            } catch (OutOfMemoryError e) {
                showToast_HR("图片选取失败！");
            }
        }

        @Override
        public void success(String bitmapPath) {
            if (TextUtils.isEmpty(bitmapPath)){
                showToast_HR("图片选取失败！");
            } else {
                headLoader.loadImageFromSD(bitmapPath, ivMyHead, false);
                updateHeadUrl = bitmapPath;
            }
        }
    }

    /**
     * Bound by the xutils OnClick annotation to six view ids.
     */
    @OnClick({R.id.llMyHead, R.id.rlSexChoose, R.id.etHeight, R.id.rlWeight, R.id.rlDistrict, R.id.rlPhone})
    public void onMyClick(View v){
        switch (v.getId()) {
            case R.id.llMyHead:
                selectPicManager.selectpic(0, true, 8);
                break;
            case R.id.rlSexChoose: // 性别
                // Option 0 is "女" and option 1 is "男", matching the sex codes 0 and 1 used in
                // setData.
                new MyDialog(MyInfoActivity.this).showDialog(false, "请选择性别", null, new String[] {"女", "男"}, 0, null, new Interface.DialogActionItemClink() {

                    @Override
                    public void onIntemClink(DialogInterface dialog, int position) {
                        if (position == 0) {
                            tvSex.setText("女");
                        } else {
                            tvSex.setText("男");
                        }

                    }
                });
                break;
            case R.id.etHeight: // 身高
                showPopu1();
                break;
            case R.id.rlWeight: // 体重
                showPopu2();
                break;
            case R.id.rlDistrict: // 我的地址
                Intent intentAddress = new Intent();
                intentAddress.putExtra("edit_type", "myinfo");
                intentAddress.setClass(this, CookAddressActivity.class);
                // The result comes back through onActivityResult under MYINFO_ADDRESS_REQUESTCODE.
                startActivityForResult(intentAddress, MYINFO_ADDRESS_REQUESTCODE);
                break;
            case R.id.rlPhone:
                // The phone can be set here only while it is empty.
                if (TextUtils.isEmpty(tvPhone.getText().toString())){
                    startActivityForResult(ModifyPhoneActivity.class, null, MODIFYPHONE_REQUESTCODE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * One listener serves both popups and tells the buttons apart by identity. Confirm reads the
     * picker index into the value array, e.g. height index 20 gives 150 + 20 = 170.
     */
    private class onClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if (tvPopuCancer1 == v){
                mPopuWindow1.dismiss();
            } else if (tvPopuEnter1 == v){
                mPopuWindow1.dismiss();
                tvHeight.setText(heights_value[mSelectPicker1.getSelectIndex()]+"");
            } else if (tvPopuCancer2 == v){
                mPopuWindow2.dismiss();
            } else if (tvPopuEnter2 == v){
                mPopuWindow2.dismiss();
                tvWeight.setText(weights_value[mSelectPicker2.getSelectIndex()]+"");
            }
        }
    }

    /**
     * The popup and its views are created once and reused; the list is rebuilt and set on the
     * picker on every show.
     */
    private void showPopu1() {
        if (mPopuWindow1 == null) {
            mPopuWindow1 = new MyPopuWindow(getBaseContext(), R.layout.myselect_popu, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, R.style.PopupAnimation, getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            mSelectPicker1 = (SelectPicker) mPopuWindow1.getPopuRootView().findViewById(R.id.myselect_popu_selectpicker);
            tvPopuEnter1 = (TextView) mPopuWindow1.getPopuRootView().findViewById(R.id.myselect_popu_enter);
            tvPopuCancer1 = (TextView) mPopuWindow1.getPopuRootView().findViewById(R.id.myselect_popu_cancer);

            tvPopuEnter1.setOnClickListener(clickListener);
            tvPopuCancer1.setOnClickListener(clickListener);

        }

        heights = new String[50];
        heights_value = new int[50];

        // 50 entries from 150 to 199 cm.
        for (int i = 0; i < 50; i++) {
            int value = 150 + i;
            heights_value[i] = value;
            heights[i] = value+"cm";
        }
        mSelectPicker1.setAdapter(heights);
        mPopuWindow1.show();
    }

    private void showPopu2() {
        if (mPopuWindow2 == null) {
            mPopuWindow2 = new MyPopuWindow(getBaseContext(), R.layout.myselect_popu, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, R.style.PopupAnimation, getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            mSelectPicker2 = (SelectPicker) mPopuWindow2.getPopuRootView().findViewById(R.id.myselect_popu_selectpicker);
            tvPopuEnter2 = (TextView) mPopuWindow2.getPopuRootView().findViewById(R.id.myselect_popu_enter);
            tvPopuCancer2 = (TextView) mPopuWindow2.getPopuRootView().findViewById(R.id.myselect_popu_cancer);

            tvPopuEnter2.setOnClickListener(clickListener);
            tvPopuCancer2.setOnClickListener(clickListener);

        }

        weights = new String[100];
        weights_value = new int[100];

        // 100 entries from 40 to 139 kg.
        for (int i = 0; i < 100; i++) {
            int value = 40 + i;
            weights_value[i] = value;
            weights[i] = value+"kg";
        }
        mSelectPicker2.setAdapter(weights);
        mPopuWindow2.show();
    }

    /**
     * 修改用户信息
     */
    private void editInfo(){

        // A non-empty string from ErrorCode.getData counts as success; only then is the edited
        // copy stored and the screen closed.
        new UserInfoApi().editMyInfo(userInfoVo, new PanLvApi.ApiCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                String result = ErrorCode.getData(getBaseContext(), responseInfo.result);
                if (!TextUtils.isEmpty(result)) {
                    setUserInfoVo(userInfoVo);
                    // After an upload, updateHeadUrl still holds the local path, so it differs
                    // from defaultHeadUrl and the change broadcast is sent.
                    if (!updateHeadUrl.equals(defaultHeadUrl)){
                        sendBroadcast(new Intent("com.hr.ufood.ACTION_SUCCESS_userinfo_change"));
                    }
                    showToast_HR("保存资料成功！");
                    finish();
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                // Failure only runs the base handler; the screen stays open.
                super.onFailure(error, msg);
            }
        });
    }

    private void uploadHead(String url){
        // The uid comes from the stored user info, not the working copy; the progress dialog opens
        // in onStart and is removed on both success and failure.
        uploadApi.upload(getUserInfoVo().getUid(), "1", url, new PanLvApi.ApiCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                removeProgressDialog();
                String result = ErrorCode.getData(getBaseContext(), responseInfo.result);
                if (!TextUtils.isEmpty(result)){
                    // The server's "photoUrl" becomes the new head picture. The form is then
                    // copied into userInfoVo the same way saveData does before calling editInfo.
                    JSONObject jsonObject = JSON.parseObject(result);
                    String photoUrl = jsonObject.getString("photoUrl");
                    userInfoVo.setHead_picture(photoUrl);
                    LogUtil.e("上传头像ok:" + responseInfo.result);

                    userInfoVo.setNick_name(etNick.getText().toString());
                    if (tvSex.getText().toString().equals("女")){
                        userInfoVo.setSex(0);
                    } else {
                        userInfoVo.setSex(1);
                    }
                    userInfoVo.setHeight(Integer.parseInt(tvHeight.getText().toString()));
                    userInfoVo.setWeight(Integer.parseInt(tvWeight.getText().toString()));
                    userInfoVo.setUsername(tvPhone.getText().toString());

                    userInfoVo.setProvince_name(province);
                    userInfoVo.setCity_name(city);
                    userInfoVo.setDistrict_name(district);
                    userInfoVo.setAddress(detailAddress);

                    editInfo();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                removeProgressDialog();
                LogUtil.e("上传头像fail:" + msg);
            }
        });
    }
}
