/*
 * Binds GoodCarBean cart items to list rows with plus and minus buttons and a checkbox per row.
 * Quantity changes are not applied here: each click sends the row position and a delta of 1 or -1
 * to ModifyCountListener.onChangeNum, so the host must change goodsNum and refresh the adapter.
 * Selection lives in each bean's isSelect field, which the row checkbox, selectAll and isSelectAll
 * read or write. Totals are recomputed from the list and sent to onTotalPrice. commit gathers the
 * selected beans for onCommit.
 */
package com.sysarel.yxz.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import com.blankj.utilcode.util.ObjectUtils
import com.netease.nim.zjdsp.R
import com.sysarel.appui.kotlinutil.click
import com.sysarel.appui.kotlinutil.loadPNG
import com.sysarel.appui.model.bean.GoodCarBean
import com.sysarel.appui.ui.widget.loader.LatteLoader

class ShopCarChildAdapter2(context: Context, data: List<GoodCarBean>) : BaseAdapter() {
    private val list: List<GoodCarBean>? = data
    private val mContext: Context = context
    /**
     * Built on first use in selectAll, from the adapter's context.
     */
    private val loadingdialog: AppCompatDialog by lazy { LatteLoader.getLoading(mContext) }

    companion object {
        /**
         * Created once per inflated row and stored as the row's tag, so a recycled row gets its
         * holder back instead of a new one.
         */
        class ViewHodlder {
            lateinit var goodLine: View
            lateinit var iv_good_img: ImageView
            lateinit var tv_good_name: TextView
            lateinit var tv_style: TextView
            lateinit var tv_price: TextView
            lateinit var tv_num: TextView
            lateinit var rl_good: RelativeLayout
            lateinit var iv_goods_add: ImageView
            lateinit var iv_goods_jian: ImageView
            lateinit var check_box: CheckBox
        }
    }

    /**
     * Stays null until setModifyCountListener is called. Until then, clicks do nothing, and a
     * checkbox change does not update isSelect or the totals.
     */
    private var modifyCountInterface: ModifyCountListener? = null

    interface ModifyCountListener {
        /**
         * pos is the row index. add is 1 or -1 when called from this adapter.
         */
        fun onChangeNum(pos: Int, add: Int)

        fun onCheckBoxStatus(pos: Int, isChecked: Boolean)

        /**
         * isAllChecked is true from isSelectAll only when the list is non-empty and every bean is
         * selected. From selectAll it is simply the argument passed in.
         */
        fun onTotalPrice(price: Double, num: Int, isAllChecked: Boolean)

        /**
         * tag is passed through unchanged from commit. ids holds the selected carIds joined by
         * commas.
         */
        fun onCommit(tag: String, ids: String, array: ArrayList<GoodCarBean>)
    }

    override fun getItem(position: Int): Any? {
        return list?.get(position)
    }

    /**
     * The id is the row position, so it follows the row and not the item when the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return list!!.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val hodlder: ViewHodlder
        if (convertView == null) {
            hodlder = ViewHodlder()
            convertView = LayoutInflater.from(mContext).inflate(
                R.layout.item_shop_car_child,
                null
            )!!
            hodlder.goodLine = convertView.findViewById(R.id.goodLine)
            hodlder.iv_good_img = convertView.findViewById(R.id.iv_good_img)
            hodlder.tv_good_name = convertView.findViewById(R.id.tv_good_name)
            hodlder.tv_style = convertView.findViewById(R.id.tv_style)
            hodlder.tv_price = convertView.findViewById(R.id.tv_price)
            hodlder.tv_num = convertView.findViewById(R.id.tv_num)
            hodlder.rl_good = convertView.findViewById(R.id.rl_good)
            hodlder.iv_goods_add = convertView.findViewById(R.id.iv_goods_add)
            hodlder.iv_goods_jian = convertView.findViewById(R.id.iv_goods_jian)
            hodlder.check_box = convertView.findViewById(R.id.check_box)
            convertView.setTag(hodlder)
        } else {
            hodlder = convertView.tag as ViewHodlder
        }

        list?.get(position)?.let { bean ->
            convertView.findViewById<View>(R.id.goodLine).visibility = View.VISIBLE
            // The divider is shown first and then hidden only on row 0, because a recycled row may
            // still carry the hidden state from an earlier bind.
            if (position == 0) {
                convertView.findViewById<View>(R.id.goodLine).visibility = View.GONE
            }

            loadPNG(convertView.findViewById(R.id.iv_good_img), bean.goodsImg)
            convertView.findViewById<TextView>(R.id.tv_good_name).text = bean.goodsName
            convertView.findViewById<TextView>(R.id.tv_style).text = "规格：${bean.kinds}"
            convertView.findViewById<TextView>(R.id.tv_price).text = "￥${bean.goodsPrice}"
            convertView.findViewById<TextView>(R.id.tv_num).text = "${bean.goodsNum}"

            // The displayed count changes only after the host updates goodsNum and the adapter is
            // refreshed.
            convertView.findViewById<ImageView>(R.id.iv_goods_add).click {
                modifyCountInterface?.onChangeNum(position, 1)
            }

            convertView.findViewById<ImageView>(R.id.iv_goods_jian).click {
                // With a count of 1, a decrease first asks for confirmation. With a count of 3, -1
                // is sent at once.
                if (bean.goodsNum == 1) {
                    // Removing the last piece deletes the item, so ask first
                    AlertDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("确认删除该商品！")
                        .setPositiveButton("确定") { _, _ ->
                            modifyCountInterface?.onChangeNum(position, -1)
                        }
                        .setNegativeButton("取消", null)
                        .show()
                } else {
                    modifyCountInterface?.onChangeNum(position, -1)
                }
            }

            // The old listener is removed before isChecked is restored. Otherwise restoring the
            // state on a recycled row would fire the previous row's listener and overwrite its
            // position's isSelect.
            convertView.findViewById<CheckBox>(R.id.check_box).setOnCheckedChangeListener(null)
            val boxcb = convertView.findViewById<CheckBox>(R.id.check_box)
            boxcb.isChecked = bean.isSelect
            convertView.findViewById<CheckBox>(R.id.check_box).setOnCheckedChangeListener { buttonView, isChecked ->
                if (modifyCountInterface != null) {
                    list!![position].isSelect = isChecked
                    modifyCountInterface!!.onCheckBoxStatus(position, isChecked)
                    // The data is refreshed before the totals are recomputed, so the callback sees
                    // the new isSelect value.
                    notifyDataSetChanged()
                    isSelectAll()
                }
            }
        }
        return convertView
    }

    /**
     * Sums price times count over the selected beans. For example, selected items at 12.5 × 2 and
     * 3.0 × 1 give 28.0 and 3; the flag is false if any bean is unselected. An empty list gives
     * 0.0, 0 and false.
     */
    fun isSelectAll() {
        var totalPrice = 0.00
        var totalNum = 0
        var isChecked = !ObjectUtils.isEmpty(list)
        list?.forEach { bean ->
            if (bean.isSelect) {

                totalPrice += bean.goodsPrice * bean.goodsNum
                totalNum += bean.goodsNum
            } else {
                isChecked = false
            }
        }
        modifyCountInterface?.onTotalPrice(totalPrice, totalNum,isChecked)
    }

    /**
     *  selectAll 全选
     */
    fun selectAll(isCheck: Boolean) {
        LatteLoader.showLoading(loadingdialog)
        var totalPrice = 0.00
        var totalNum = 0
        // When isCheck is false, every bean is cleared and the totals stay at 0.0 and 0.
        list?.forEach { bean ->
            bean.isSelect = isCheck
            if (isCheck) {
                totalPrice += bean.goodsPrice * bean.goodsNum
                totalNum += bean.goodsNum
            }
        }
        notifyDataSetChanged()
        modifyCountInterface?.onTotalPrice(totalPrice, totalNum,isCheck)
        LatteLoader.dismissLoading(loadingdialog)
    }

    /**
     * commit 提交订单
     */
    fun commit(tag: String) {
        var orderCarId = ""
        val array =ArrayList<GoodCarBean>()
        // Selected beans are collected in list order, and each carId is followed by a comma.
        list?.forEach { bean ->
            if (bean.isSelect) {
                array.add(bean)
                orderCarId =  orderCarId + bean.carId + ","
            }
        }
        // For carIds 7 and 9 this turns "7,9," into "7,9". With nothing selected, the result is an
        // empty string and an empty array.
        if (orderCarId.endsWith(",")){
            orderCarId =  orderCarId.substring(0,orderCarId.length-1)
        }
        modifyCountInterface?.onCommit(tag,orderCarId,array)
    }

    fun setModifyCountListener(modifyCountInterface: ModifyCountListener) {
        this.modifyCountInterface = modifyCountInterface
    }
}
