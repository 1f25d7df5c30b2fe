/*
 * Binds a TradeRecordBean to a trade-history row. The tradeType switch decides which party is
 * shown and how the row is labelled and coloured. The time, the unit price and the click on btn
 * are set for every non-null item, whatever its type. Amounts pass through getDouble_2, and the
 * total is worked out as unit price times quantity instead of being read from the bean.
 */
package com.sysarel.appui.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.zjdsp.R
import com.sysarel.appui.kotlinutil.getDouble_2
import com.sysarel.appui.kotlinutil.loadHeadImg
import com.sysarel.appui.model.bean.TradeRecordBean
import de.hdodenhof.circleimageview.CircleImageView

class TradeListAdapter(layoutId: Int, data: MutableList<TradeRecordBean>) : BaseQuickAdapter<TradeRecordBean, BaseViewHolder>(layoutId, data) {
    override fun convert(holder: BaseViewHolder, item: TradeRecordBean?) {
        
        item?.let {
            // Type 1 shows the mall party's name and head with a green badge and a red 收购 button.
            // Type 2 shows the buyer's name and head with a red badge and a green 出售 button. Any
            // other value matches no branch, so none of these views are set here.
            when (it.tradeType) {        //交易类型 1：售  2：购
                1     -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_type).text = "售"
                    holder.itemView.findViewById<TextView>(R.id.tv_name).text = item.mallName.toString()
                    holder.itemView.findViewById<CircleImageView>(R.id.iv_head).loadHeadImg(item.mallHead.toString())
                    holder.itemView.findViewById<TextView>(R.id.tv_type).setBackgroundResource(R.drawable.oval_green)
                    
                    // The action label is the opposite of the row's own type: a sale row offers
                    // 收购.
                    holder.itemView.findViewById<TextView>(R.id.tv_buy_sell).text = "收购"
                    holder.itemView.findViewById<TextView>(R.id.tv_num).text = item.moneyNum.getDouble_2().toString()
                    holder.itemView.findViewById<TextView>(R.id.tv_num_name).text = "出售数量:"
                    
                    holder.itemView.findViewById<TextView>(R.id.tv_price_all_name).text = "出售总价:"
                    // The total is computed, not stored: a tradePrice of 2.5 times a moneyNum of 4
                    // gives 10.0 before getDouble_2.
                    holder.itemView.findViewById<TextView>(R.id.tv_price_all).text = "￥ " + (it.tradePrice * it.moneyNum).getDouble_2()
                    holder.itemView.findViewById<TextView>(R.id.tv_buy_sell).setBackgroundResource(R.drawable.bg_btn_red)
                }
                2     -> {
                    holder.itemView.findViewById<TextView>(R.id.tv_type).text = "购"
                    holder.itemView.findViewById<TextView>(R.id.tv_name).text = item.buyName.toString()
                    holder.itemView.findViewById<CircleImageView>(R.id.iv_head).loadHeadImg(item.buyHead.toString())
                    holder.itemView.findViewById<TextView>(R.id.tv_type).setBackgroundResource(R.drawable.oval_red)
                    
                    // As in the sell branch, the button shows the counter action, here 出售 on a
                    // purchase row.
                    holder.itemView.findViewById<TextView>(R.id.tv_buy_sell).text = "出售"
                    holder.itemView.findViewById<TextView>(R.id.tv_num).text = item.moneyNum.getDouble_2().toString()
                    holder.itemView.findViewById<TextView>(R.id.tv_num_name).text = "收购数量:"
                    
                    holder.itemView.findViewById<TextView>(R.id.tv_price_all_name).text = "收购总价:"
                    holder.itemView.findViewById<TextView>(R.id.tv_price_all).text = "￥ " + (it.tradePrice * it.moneyNum).getDouble_2()
                    holder.itemView.findViewById<TextView>(R.id.tv_buy_sell).setBackgroundResource(R.drawable.bg_btn_green)
                }
            }
            
            holder.itemView.findViewById<TextView>(R.id.tv_time).text = item.createTime
            // The unit price is shown for every type, with the same ￥ and space prefix as the
            // total.
            holder.itemView.findViewById<TextView>(R.id.tv_price).text = "￥ " + item.run { tradePrice.getDouble_2() }
            
            // Taps on btn go to the adapter's child-click listener for any trade type.
            holder.addOnClickListener(R.id.btn)
        }
    }
}
