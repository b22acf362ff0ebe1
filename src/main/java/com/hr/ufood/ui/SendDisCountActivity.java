/*
 * Lets a shop give a coupon to a customer's phone number. The form collects the phone number, a
 * price, a validity period and a description, and the title's right-hand button submits it. Period
 * choices are read first from a JSON list cached in preferences (initdata) and then refreshed from
 * the server (pull). The refresh replaces both the names array and the backing list and rewrites
 * the cache. The popup picker shows those names, and confirming a choice stores its index in
 * delivery, which enter() uses to look up that period's value in list.
 */
package com.hr.ufood.ui;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.CouponPriodVo;
import com.hr.ufood.api.CreditApi;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.preferences.ConfigPrefereces;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.hr.ufood.utils.RegisterUtil;
import com.hr.ufood.widget.ClearEditText;
import com.hr.ufood.widget.MyPopuWindow;
import com.hr.ufood.widget.SelectPicker;
import com.hr.ufood.widget.sweetalert.SweetAlertDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

import java.util.ArrayList;
import java.util.List;

public class SendDisCountActivity extends HRTitleActivity {

    @ViewInject(R.id.senddiscount_layout)
    private  LinearLayout llRoot;
    @ViewInject(R.id.send_desc)
    private ClearEditText edDesc;
    @ViewInject(R.id.send_phone)
    private ClearEditText edPhone;
    @ViewInject(R.id.send_price)
    private ClearEditText edPrice;
    @ViewInject(R.id.send_time)
    private TextView tvTime;
    /**
     * Period names shown in the picker, kept in the same order as list so that a picker index
     * selects the matching CouponPriodVo. It stays null until data loads, which makes showPopu1
     * return without opening.
     */
    private String[] Deliverys = null;
    private View.OnClickListener l;
    private MyPopuWindow mPopuWindow1;
    private SelectPicker mSelectPicker1;
    private TextView tvPopuEnter1, tvPopuCancer1;
    /**
     * Index of the period last confirmed in the picker. It starts at 0 and is read only by
     * enter().
     */
    private int delivery;
    private List<CouponPriodVo> list = new ArrayList<>();

    @Override
    protected void initTitle() {
        setBtnBack();
        setTitleContent("赠送优惠劵");
        setTitleTxtRight("确定");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.senddiscount_activity;
    }

    @Override
    protected void initialized() {
        baseInit();
        // The listener must exist before the popup is first built, because showPopu1 attaches it
        // to both popup buttons.
        l = new onClickListener();
        // The cache is read before the network call so the picker has choices at once; pull()
        // replaces them when the server answers.
        initdata();
        pull();
    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void titleTxtRight() {
        super.titleTxtRight();
        enter();
    }

    private void initdata()
    {
        // Any parse or lookup failure is swallowed, so the screen keeps whatever state was set
        // before the exception.
        try
        {
            String data = ConfigPrefereces.getCouponPriod(this.getBaseContext());
            if (!TextUtils.isEmpty(data)) {
               List<CouponPriodVo>  couponPriodVos = JSON.parseArray(data,CouponPriodVo.class);
                if (couponPriodVos != null && couponPriodVos.size() != 0) {
                    list.clear();
                    list.addAll(couponPriodVos);
                    int nSize = couponPriodVos.size();
                    Deliverys =  new String[nSize];
                    for(int i=0;i<nSize;i++)
                    {
                        Deliverys[i] = couponPriodVos.get(i).getCoupon_name();
                    }
                    // The shop name prefills the description with the cursor at its end. This
                    // happens only when cached periods were found, not after pull().
                    String shopname = this.getShopInfoVo().getShop_name();
                    edDesc.setText(shopname);
                    edDesc.setSelection(shopname.length());
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    private void pull() {
        new CreditApi().read_Coupon_priod(new PanLvApi.ApiCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> response) {
                super.onSuccess(response);
                // ErrorCode.getData extracts the payload from the reply. An empty payload leaves
                // the current choices untouched.
                String data = ErrorCode.getData(getBaseContext(),response.result);
                if(!TextUtils.isEmpty(data))
                {
                    try
                    {
                        List<CouponPriodVo> couponPriodVos = JSON.parseArray(data,CouponPriodVo.class);
                        if(couponPriodVos!=null&&couponPriodVos.size()!=0)
                        {
                            list.clear();
                            list.addAll(couponPriodVos);
                            int nSize = couponPriodVos.size();
                            Deliverys =  new String[nSize];
                            for(int i=0;i<nSize;i++)
                            {
                                Deliverys[i] = couponPriodVos.get(i).getCoupon_name();
                            }
                            // The cache is written only after a non-empty list has parsed, so an
                            // empty or unparsable reply does not overwrite cached choices.
                            ConfigPrefereces.setCouponPriod(getBaseContext(), data);
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        });
    }

    private void enter() {
        // Checks run in order (phone, price present, price numeric, price at least 1, period
        // chosen); the first failure shows a dialog and stops the submit.
        String phone =edPhone.getText().toString().trim();
        if(!RegisterUtil.validatePhone(phone))
        {
            new SweetAlertDialog(SendDisCountActivity.this).setTitleText("请正确输入用户手机号！").show();
            return;
        }
        String dport =edPrice.getText().toString().trim();
        if(TextUtils.isEmpty(dport))
        {
            new SweetAlertDialog(SendDisCountActivity.this).setTitleText("请输入优惠劵价格！").show();
            return;
        }
        int nPrice;
        try
        {
            // Only whole numbers parse. Input such as "12.5" throws here and shows the same prompt
            // as an empty price.
            nPrice =Integer.valueOf(dport);
        }
        catch (NumberFormatException e)
        {
            new SweetAlertDialog(SendDisCountActivity.this).setTitleText("请输入优惠劵价格！").show();
            return;
        }
        if(nPrice<1)
        {
            new SweetAlertDialog(SendDisCountActivity.this).setTitleText("请输入大于1的优惠劵价格！").show();
            return;
        }
        // The price is sent in hundredths of the entered amount: entering 5 sends 500.
        nPrice*=100;
        String time=tvTime.getText().toString().trim();
        if(TextUtils.isEmpty(time))
        {
            new SweetAlertDialog(SendDisCountActivity.this).setTitleText("请输选择使用时间！").show();
            return;
        }
        // If the lookup at delivery throws, for example because list is empty, 0 is sent as the
        // period value.
        int timevalue =0;
        try
        {
            timevalue = this.list.get(delivery).getCoupon_value();
        }
        catch (Exception e)
        {
        }
        String desc = edDesc.getText().toString().trim();
        // Shop id and name come from the base activity's shop info. The progress dialog opens in
        // onStart and is removed on both success and failure.
        new CreditApi().give_Coupon(this.getShopInfoVo().getShop_id(),this.getShopInfoVo().getShop_name(),phone,nPrice,timevalue,desc,new PanLvApi.ApiCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                showProgressDialog();

            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                super.onSuccess(response);
                removeProgressDialog();
                int nCode = ErrorCode.getError(response.result);
                // An error code of 0 means success and closes the screen; any other code keeps the
                // form open so the user can try again.
                if(nCode==0) {
                    showToast_HR("赠送成功！");
                    finish();
                }
                else
                {
                    showToast_HR("赠送失败！");
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                super.onFailure(exception, message);
                removeProgressDialog();
                showToast_HR("赠送失败！");
            }
        });
    }

    private void showPopu1() {
        // Until period names have loaded there is nothing to pick, so tapping the period field
        // does nothing.
        if (Deliverys == null
                || Deliverys.length == 0) {
            return;
        }
        hideSoftKeyboard();
        // The popup and its child views are built once and reused. The adapter is set again on
        // every open, so names refreshed by pull() appear.
        if (mPopuWindow1 == null) {
            mPopuWindow1 = new MyPopuWindow(getBaseContext(),
                    R.layout.myselect_popu, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                    R.style.PopupAnimation, llRoot, Gravity.BOTTOM, 0, 0);
            mSelectPicker1 = (SelectPicker) mPopuWindow1.getPopuRootView().findViewById(R.id.myselect_popu_selectpicker);
            tvPopuEnter1 = (TextView) mPopuWindow1.getPopuRootView().findViewById(R.id.myselect_popu_enter);
            tvPopuCancer1 = (TextView) mPopuWindow1.getPopuRootView().findViewById(R.id.myselect_popu_cancer);
            tvPopuEnter1.setOnClickListener(l);
            tvPopuCancer1.setOnClickListener(l);
        }
        mSelectPicker1.setAdapter(Deliverys);
        mPopuWindow1.show();
    }

    /**
     * Only the period field is bound here; tapping it opens the picker.
     */
    @OnClick({
            R.id.send_time,

    })
    public void myclink(View view) {
        switch (view.getId()) {
            case R.id.send_time:
                showPopu1();
                break;
        }
    }

    /**
     * Handles both popup buttons, telling them apart by identity. Cancel leaves delivery and the
     * period text unchanged.
     */
    private class onClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (tvPopuCancer1 == v) {
                mPopuWindow1.dismiss();
                return;
            }
            if (tvPopuEnter1 == v) {
                mPopuWindow1.dismiss();
                // The index and the shown name are taken together, so delivery always matches the
                // text in tvTime.
                delivery = mSelectPicker1.getSelectIndex();
                tvTime.setText(mSelectPicker1.getSelectValue());
                return;
            }
        }
    }

}
