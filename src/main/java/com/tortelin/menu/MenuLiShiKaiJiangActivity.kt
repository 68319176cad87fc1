/*
 * Shows a list screen with a back button, an item that opens MenuCommonActivity and a query item
 * that only shows a toast. The list is filled with fifty fixed local strings, not with loaded
 * data. Pull-to-refresh shows a toast and stops the indicator at once without reloading anything.
 */
package com.tortelin.menu

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.tortelin.R
import com.tortelin.adapter.LiShiKaiJiangAdapter
import com.tortelin.base.BaseActivity

import java.util.ArrayList

//导航-历史开奖
class MenuLiShiKaiJiangActivity : BaseActivity(), View.OnClickListener{
    override fun getLayoutRES(): Int {
        return R.layout.fragment_menu_lskj
    }

    /**
     * Click listeners are attached first, then the list and refresh setup run.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_lskj_kj).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_lskj_query).setOnClickListener(this)
        initRecycleView()
        initRefreshLayout()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            com.zhizun.center.R.id.iv_back -> finish()
            com.zhizun.center.R.id.ll_lskj_query ->{ showToast("跳转查询助手") }
            // Opens MenuCommonActivity, passing MenuCommonActivity.kaijianglishi under the "type"
            // extra.
            com.zhizun.center.R.id.ll_lskj_kj -> {
                val intent = Intent(this, MenuCommonActivity::class.java)
                intent.putExtra("type",MenuCommonActivity.kaijianglishi)
                startActivity(intent)
            }
        }
    }

    override fun initRecycleView() {
        super.initRecycleView()
        val datas = ArrayList<String>()
        // Produces the strings "1" through "50", one row each.
        for (i in 1..50){
            datas.add("$i")
        }
        val adapter = LiShiKaiJiangAdapter(R.layout.item_lskj_view)
        findViewById<RecyclerView>(R.id.rv_menu_lskj).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_menu_lskj).addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        findViewById<RecyclerView>(R.id.rv_menu_lskj).adapter = adapter
        adapter.addData(datas)
    }

     /**
      * A pull only shows a toast and clears the indicator straight away.
      */
     fun initRefreshLayout(){
        findViewById<SwipeRefreshLayout>(R.id.sw_menu_lskj).setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                showToast("shuaxin")
                // SwipeRefreshLayout keeps its spinner running until isRefreshing is set to false.
                findViewById<SwipeRefreshLayout>(R.id.sw_menu_lskj).isRefreshing = false
            }
        })
    }
}
