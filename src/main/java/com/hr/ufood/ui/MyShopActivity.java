/*
 * Shows a shop form with shop name, real name, sex and address views bound through baseInit;
 * requestData is empty and nothing here loads or saves data. The sex row opens a two-choice dialog
 * that writes the chosen label into tvSex. The address view starts CookAddressActivity without a
 * request code, so no result updates tvShopAddress.
 */
package com.hr.ufood.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hr.ufood.interfaces.Interface;
import com.hr.ufood.manager.MyDialog;
import com.hr.ufood.ui.base.HRTitleActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zero.hcd.ui.R;

public class MyShopActivity extends HRTitleActivity {

    @ViewInject(R.id.etShopName)
    private EditText etShopName;
    @ViewInject(R.id.etRealName)
    private EditText etRealName;
    @ViewInject(R.id.tvSex)
    private TextView tvSex;
    @ViewInject(R.id.tvShopAddress)
    private TextView tvShopAddress;

    @Override
    protected void initTitle() {
        setBtnBack();
        setTitleContent("我的店铺");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_myshop;
    }

    @Override
    protected void initialized() {
        baseInit();
    }

    @Override
    protected void requestData() {
    }

    @OnClick({R.id.rlSexChoose, R.id.tvShopAddress})
    public void onMyClick(View v){
        switch (v.getId()) {
            case R.id.tvShopAddress: // 我的地址
                startActivity(CookAddressActivity.class, null);
                break;
            case R.id.rlSexChoose: // 性别
                // Here option 0 is "男" and option 1 is "女", the reverse of MyInfoActivity; the
                // labels set below follow this array's order.
                new MyDialog(MyShopActivity.this).showDialog(false, "请选择性别", null, new String[] {"男", "女"}, 0, null, new Interface.DialogActionItemClink() {

                    @Override
                    public void onIntemClink(DialogInterface dialog, int position) {
                        if (position == 0) {
                            tvSex.setText("男");
                        } else {
                            tvSex.setText("女");
                        }

                    }
                });
                break;
            default:
                break;
        }
    }

}
