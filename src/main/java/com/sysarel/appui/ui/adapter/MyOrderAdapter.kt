/*
 * Renders one order card per OrderBean: the shop name, the total, a nested list of the order's
 * goods, and a status label. The status branch also decides which action buttons and tracking line
 * appear. Each bind first hides all three buttons and the tracking line, and the status branch
 * then reveals only what it needs, so recycled cards start from the same state. Button taps reach
 * the adapter's item-child click listener.
 */
package com.sysarel.appui.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.zjdsp.R
import com.sysarel.appui.model.bean.OrderBean
import java.text.DecimalFormat

class MyOrderAdapter(layoutId: Int, data: MutableList<OrderBean>) :
    BaseQuickAdapter<OrderBean, BaseViewHolder>(layoutId, data) {

    /**
     * This formatter is shared by every bind. "#0.00" keeps two decimals and at least one integer
     * digit, so 5 shows as 5.00 and 0.5 shows as 0.50.
     */
    val df = DecimalFormat("#0.00")
    override fun convert(helper: BaseViewHolder, item: OrderBean) {
        helper.itemView.run {
            findViewById<TextView>(R.id.tv_shop_name).text = item.shopName
            findViewById<TextView>(R.id.tv_order_amount).text="合计：￥"+df.format(item.totalPrice)
            //操作按钮隐藏
            findViewById<TextView>(R.id.tv_order_btn1).visibility = View.GONE
            findViewById<TextView>(R.id.tv_order_btn2).visibility = View.GONE
            findViewById<TextView>(R.id.tv_order_btn3).visibility = View.GONE
            findViewById<TextView>(R.id.trackingNo).visibility = View.GONE
            //设置监听   操作按钮点击事件
            helper.addOnClickListener(R.id.tv_order_btn1)
                    .addOnClickListener(R.id.tv_order_btn2)
                    .addOnClickListener(R.id.tv_order_btn3)
                    .addOnClickListener(2131298649)

            // The nested RecyclerView is reused along with the card. On the first bind it gets a
            // LinearLayoutManager and a new MyOrderChildAdapter. On later binds the existing
            // adapter only receives this order's detailsList through setNewData, so no new adapter
            // is built per bind.
            var mAdapter = findViewById<RecyclerView>(R.id.shopGoods).adapter
            if (mAdapter == null) {
                findViewById<RecyclerView>(R.id.shopGoods).layoutManager = LinearLayoutManager(context)
                MyOrderChildAdapter(item.detailsList)
                        .bindToRecyclerView(findViewById<RecyclerView>(R.id.shopGoods))
            }else{
                // The cast requires that any adapter already on shopGoods is a
                // MyOrderChildAdapter; any other type would throw ClassCastException.
                var orderChildAdapter=  findViewById<RecyclerView>(R.id.shopGoods).adapter as MyOrderChildAdapter
                orderChildAdapter.setNewData(item.detailsList)
            }

            // The when both configures the buttons and yields the label, because the last
            // expression of each branch is the string assigned. For example, status 3 shows btn2
            // and the tracking line. Any status outside 1–4, including 0, falls to the else label.
            findViewById<TextView>(R.id.tv_order_type).text =
                    when (item.orderStatus) {
                        1 -> {
                            //待付款
                            //取消订单  和  马上支付
                            findViewById<TextView>(R.id.tv_order_btn2).text = "取消订单"
                            findViewById<TextView>(R.id.tv_order_btn3).text = "立即支付"
                            findViewById<TextView>(R.id.tv_order_btn2).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_order_btn3).visibility = View.VISIBLE

                            "待付款"
                        }
                        2 -> {
                            //待发货
                            //催单
                            findViewById<TextView>(R.id.tv_order_btn3).text = "催单"
                            findViewById<TextView>(R.id.tv_order_btn3).visibility = View.VISIBLE
                            "待发货"
                        }
                        3 -> {
                            //待收货
                            //确认收货
                            findViewById<TextView>(R.id.tv_order_btn2).text = "确认收货"
                            findViewById<TextView>(R.id.tv_order_btn2).visibility = View.VISIBLE
                            // Only status 3 shows the tracking line; every other status keeps it
                            // hidden from the reset above.
                            findViewById<TextView>(R.id.trackingNo).text="物流单号："+item.logisticsNum
                            findViewById<TextView>(R.id.trackingNo).visibility = View.VISIBLE
                            "待收货"
                        }
                        4 -> {
                            //已完成
                            "已完成"
                        }
                        else -> {
                            "已取消"
                        }
                    }
        }
    }
}
