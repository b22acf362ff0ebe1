/*
 * Keeps two pieces of server data locally: the goods-cuisine list as a raw JSON string in
 * ConfigPrefereces, and a user's profile as a row in the app database. pullCoodsCuisine fetches
 * and stores the string, and getCoodsCuisineFromCash parses it back, so the list reflects the last
 * successful pull. pullUserInfo requests a profile only while the app reports a login, and
 * replaces any stored row with that uid.
 */
package com.hr.ufood.manager;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.hr.ufood.Vo.GoodsCuisineVo;
import com.hr.ufood.Vo.UserInfoVo;
import com.hr.ufood.api.ErrorCode;
import com.hr.ufood.api.GoodsApi;
import com.hr.ufood.api.PanLvApi;
import com.hr.ufood.api.UserInfoApi;
import com.hr.ufood.application.MyApplication;
import com.hr.ufood.preferences.ConfigPrefereces;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 主业务处理类
 */
public class MainActionManager
{
    private Context context;
    
    private DbUtils db;
    
    public MainActionManager(Context context)
    {
        this.context = context;
        db = MyApplication.getInstance().getDB();
    }

    /**
     * Always returns a new list. An empty, missing or malformed cached string leaves it empty
     * because the parse failure is swallowed.
     */
    public List<GoodsCuisineVo> getCoodsCuisineFromCash()
    {
        List<GoodsCuisineVo> list = new ArrayList<GoodsCuisineVo>();
        try
        {
            List<GoodsCuisineVo> goodsCuisineVos = JSON.parseArray(ConfigPrefereces.getCoodsCuisine(context), GoodsCuisineVo.class);
            list.addAll(goodsCuisineVos);
        } catch (Exception e)
        {
        }
        return list;
    }

    public void pullCoodsCuisine()
    {
        new GoodsApi().getCoodsCuisine(new PanLvApi.ApiCallBack()
        {
            @Override
            public void onSuccess(ResponseInfo<String> response)
            {
                super.onSuccess(response);
                String data = ErrorCode.getData(response.result);
                if (TextUtils.isEmpty(data))
                {
                    // Empty data clears the cache, so a later getCoodsCuisineFromCash returns an
                    // empty list.
                    ConfigPrefereces.setCoodsCuisine(context,"");
                } else
                {
                    try
                    {
                        ConfigPrefereces.setCoodsCuisine(context,data);
                    } catch (Exception e)
                    {
                    }
                }
            }
        });
    }
    public void pullUserInfo(String uid)
    {
        if(MyApplication.getInstance().isLogin())
        {
            // The same uid is passed as both arguments of getInfo.
            new UserInfoApi().getInfo(uid,uid,new PanLvApi.ApiCallBack()
            {
                @Override
                public void onSuccess(ResponseInfo<String> response)
                {
                    super.onSuccess(response);
                    String data = ErrorCode.getData(response.result);
                    if (!TextUtils.isEmpty(data))
                    {
                        UserInfoVo userInfoVo;
                        try
                        {
                            userInfoVo=JSON.parseObject(data, UserInfoVo.class);
                        } catch (Exception e)
                        {
                            // An unparsable profile leaves the stored row untouched.
                            return;
                        }
                        try
                        {
                            // Delete then save replaces the profile stored under this uid; a
                            // failed delete does not stop the save.
                            db.deleteById(UserInfoVo.class, userInfoVo.getUid());
                        } catch (Exception e)
                        {
                        }
                        try
                        {
                            db.save(userInfoVo);
                        } catch (Exception e)
                        {
                        }
                    }
                }
            });
        }
    }
}
