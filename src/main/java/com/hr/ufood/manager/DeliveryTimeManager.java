/*
 * Looks up delivery-time options per goods category id and keeps them in three static lists, one
 * each for categories 5, 6 and 15. A lookup first serves a non-empty cached list. Otherwise it
 * queries the config database for rows whose goods_category_id equals the type, refills the
 * matching cache and returns the result. Other category ids go to the database on every call and
 * are never cached. The caches last for the process and are shared by all callers.
 */
package com.hr.ufood.manager;

import android.util.Log;

import com.hr.ufood.Vo.DeliveryTimeVo;
import com.hr.ufood.application.MyApplication;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class DeliveryTimeManager
{
    private static List<DeliveryTimeVo> deliveryTimeVos_zc = new ArrayList<DeliveryTimeVo>();
    private static List<DeliveryTimeVo> deliveryTimeVos_wc = new ArrayList<DeliveryTimeVo>();
    private static List<DeliveryTimeVo> deliveryTimeVos_xwc = new ArrayList<DeliveryTimeVo>();
    
    /**
     * Returns the first option for a category, or null when there is none. On a cache miss it
     * falls through to getDeliveryTimeFromType, which fills the cache as a side effect.
     */
    public static DeliveryTimeVo getFirstDeliveryTimeFromType(int type)
    {
        switch (type)
        {
            case 5:
                if(deliveryTimeVos_zc.size()>0)
                {
                    return deliveryTimeVos_zc.get(0);
                }
                break;
            case 6:
                if(deliveryTimeVos_wc.size()>0)
                {
                    return deliveryTimeVos_wc.get(0);
                }
                break;
            case 15:
                if(deliveryTimeVos_xwc.size()>0)
                {
                    return deliveryTimeVos_xwc.get(0);
                }
                break;

            default:
                break;
        }
        List<DeliveryTimeVo>  list = getDeliveryTimeFromType(type);
        if(list!=null && list.size()>0){
            return list.get(0);
        }
        return null;
    }

    /**
     * A query that finds no rows leaves the cache empty, so the next call queries again. For
     * categories 5, 6 and 15 the list handed back on a cache hit is the static list itself, so
     * changing it changes the cache.
     */
    public static List<DeliveryTimeVo> getDeliveryTimeFromType(int type)
    {
        switch (type)
        {
            case 5:
                if(deliveryTimeVos_zc.size()>0)
                {
                    return deliveryTimeVos_zc;
                }
                break;
            case 6:
                if(deliveryTimeVos_wc.size()>0)
                {
                    return deliveryTimeVos_wc;
                }
                break;
            case 15:
                if(deliveryTimeVos_xwc.size()>0)
                {
                    return deliveryTimeVos_xwc;
                }
                break;

            default:
                break;
        }
        List<DeliveryTimeVo> deliveryTimeVos;
        try
        {
            deliveryTimeVos = MyApplication.getInstance().getConfigDB().findAll(Selector.from(DeliveryTimeVo.class).where("goods_category_id", "=", type));
            switch (type)
            {
                case 5:
                    deliveryTimeVos_zc.clear();
                    deliveryTimeVos_zc.addAll(deliveryTimeVos);
                    break;
                case 6:
                    deliveryTimeVos_wc.clear();
                    deliveryTimeVos_wc.addAll(deliveryTimeVos);
                    break;
                case 15:
                    deliveryTimeVos_xwc.clear();
                    deliveryTimeVos_xwc.addAll(deliveryTimeVos);
                    break;

                default:
                    break;
            }
            return deliveryTimeVos;
        } catch (DbException e)
        {
            Log.e("DeliveryTimeManager", "Failed to read delivery times for type " + type, e);
        }

        // A database error is logged and turned into a new empty list instead of an exception.
        return new ArrayList<DeliveryTimeVo>();
    }
}
