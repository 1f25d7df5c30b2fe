/*
 * Builds one row per shop in the cart, with the shop's items inflated into a LinearLayout through
 * a child adapter rather than a nested list. Selection lives on the beans themselves
 * (ShopCarBean.select, GoodCarBean.isSelect), so a check in a child row or a shop box updates the
 * data, rebuilds every row through notifyDataSetChanged and recomputes totals through isSelectAll.
 * delete and commit only read the current selection and hand it to the listener; neither one
 * changes data.
 */
package com.sysarel.yxz.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.netease.nim.zjdsp.R
import com.sysarel.appui.model.bean.GoodCarBean
import com.sysarel.appui.model.bean.ShopCarBean

/**
 * The cart grouped by shop: a shop's check box selects all its items, and its items are shown by
 * ShopCarChildAdapter2. Totals, count changes, commits and deletes go out through
 * ModifyCountListener.
 */
class ShopCarAdapter2(private val context: Context, private val data: MutableList<ShopCarBean>) : BaseAdapter() {

    /**
     * Implemented by the hosting screen; pos is the shop index and childPos the item index within
     * that shop.
     */
    interface ModifyCountListener {
        fun onCheckBoxStatus(pos: Int, isChecked: Boolean)

        /** goodsNum of the item already includes add. */
        fun onChangeNum(pos: Int, childPos: Int, add: Int)

        fun onCommit(tag: String, ids: String, array: ArrayList<ShopCarBean>)

        fun onTotalPrice(total: Double, totalNum: Int, isAll: Boolean)

        fun onClickGood(bean: GoodCarBean)

        fun onDelete(tag: String, ids: String, array: ArrayList<GoodCarBean>)
    }

    private var listener: ModifyCountListener? = null

    fun setModifyCountListener(listener: ModifyCountListener) {
        this.listener = listener
    }

    override fun getCount() = data.size

    override fun getItem(position: Int) = data[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row still holds the previous shop's item views, which is why ll_shop_goods is
        // emptied below before refilling.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.shop_car_adapter2_item, parent, false)
        val shop = data[position]
        view.findViewById<TextView>(R.id.tv_shop_name).text = shop.shopName
        val checkBox = view.findViewById<CheckBox>(R.id.cb_shop)
        checkBox.isChecked = shop.select
        // A click has already toggled the box, so isChecked is the new state, and every item of
        // the shop is set to it before the whole list is redrawn and the totals are reported.
        checkBox.setOnClickListener {
            shop.select = checkBox.isChecked
            shop.cars.forEach { it.isSelect = checkBox.isChecked }
            listener?.onCheckBoxStatus(position, checkBox.isChecked)
            notifyDataSetChanged()
            isSelectAll()
        }
        val goods = view.findViewById<LinearLayout>(R.id.ll_shop_goods)
        goods.removeAllViews()
        val childAdapter = ShopCarChildAdapter2(context, shop.cars)
        childAdapter.setModifyCountListener(object : ShopCarChildAdapter2.ModifyCountListener {
            override fun onChangeNum(pos: Int, add: Int) {
                // The count is changed here before the outer listener is told, e.g. goodsNum 2
                // with add -1 becomes 1, then onChangeNum(position, pos, -1).
                shop.cars[pos].goodsNum += add
                listener?.onChangeNum(position, pos, add)
            }

            override fun onCheckBoxStatus(pos: Int, isChecked: Boolean) {
                // The shop box follows its items: checked only when every item is selected, and
                // true for a shop with no items because all() is true on an empty list.
                shop.select = shop.cars.all { it.isSelect }
                notifyDataSetChanged()
            }

            // The child's own totals are ignored; isSelectAll recomputes over every shop so the
            // figure covers the whole cart.
            override fun onTotalPrice(price: Double, num: Int, isAllChecked: Boolean) {
                isSelectAll()
            }

            // Left empty, so a commit raised inside a child row goes no further.
            override fun onCommit(tag: String, ids: String, array: ArrayList<GoodCarBean>) {}
        })
        // Rows are created fresh on each getView and added directly, with no recycling; each row's
        // rl_good click reports the item at its own index i.
        for (i in 0 until childAdapter.count) {
            val child = childAdapter.getView(i, null, goods)
            child.findViewById<View>(R.id.rl_good).setOnClickListener { listener?.onClickGood(shop.cars[i]) }
            goods.addView(child)
        }
        return view
    }

    /** Reports the selected items' total and count, and whether every item is selected. */
    fun isSelectAll() {
        // Example: selected items 10.0 x 2 and 5.0 x 1 give total 25.0 and totalNum 3; isAll is
        // false for an empty cart even though nothing is unselected.
        val cars = data.flatMap { it.cars }
        val selected = cars.filter { it.isSelect }
        listener?.onTotalPrice(selected.sumOf { it.goodsPrice * it.goodsNum }, selected.sumOf { it.goodsNum },
            cars.isNotEmpty() && selected.size == cars.size)
    }

    fun selectAll(isCheck: Boolean) {
        data.forEach { shop ->
            shop.select = isCheck
            shop.cars.forEach { it.isSelect = isCheck }
        }
        notifyDataSetChanged()
        isSelectAll()
    }

    /** Hands the selected items with their carIds joined by "," to onDelete. */
    fun delete(tag: String) {
        // The selected items are collected across all shops; a null carId becomes an empty entry,
        // e.g. "a,,c".
        val array = ArrayList(data.flatMap { it.cars }.filter { it.isSelect })
        listener?.onDelete(tag, array.joinToString(",") { it.carId ?: "" }, array)
    }

    /** Hands each shop with its selected items, and their carIds joined by ",", to onCommit. */
    fun commit(tag: String) {
        // Each shop is copied with only its selected items, and shops left with no items are
        // dropped, so data itself keeps every item.
        val array = ArrayList(data.map { it.copy(cars = it.cars.filter { car -> car.isSelect }.toMutableList()) }
            .filter { it.cars.isNotEmpty() })
        listener?.onCommit(tag, array.flatMap { it.cars }.joinToString(",") { it.carId ?: "" }, array)
    }
}
