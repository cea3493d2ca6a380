/*
 * Lets a multi-layout RecyclerView adapter delegate supply an item layout id, bind data into a
 * holder and optionally give custom layout params.
 */
package com.galsato.sdk.callback

import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.recyclerview.widget.RecyclerView

/**
 * 多布局delegate接口
 */
@Keep
interface BaseRecyclerAdapterDelegate<T : Any> {
    /**
     * 返回对应item的布局ID
     * @return Int
     */
    fun getItemLayoutId(): Int

    /**
     * 接收holder用于填充数据
     * @param viewHolder ViewHolder
     * @param position Int
     */
    fun fillData(viewHolder: RecyclerView.ViewHolder, item: T, position: Int, count: Int) {
    }

    /**
     * Every implementer must write this three-argument form; the four-argument overload above does
     * nothing and does not forward here unless overridden.
     */
    fun fillData(holder: RecyclerView.ViewHolder, item: T, position: Int)

    /**
     * 复写该方法可定制itemView的布局参数
     */
    fun getLayoutParams(): ViewGroup.LayoutParams? = null

}
