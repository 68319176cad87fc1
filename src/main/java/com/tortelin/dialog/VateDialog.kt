/*
 * A dialog that shows vote counts for twelve animal choices, lets the user pick one, and passes a
 * single-vote VoteResult to the callback. onCreate binds the title and the twelve labels and fills
 * each label with its count from the VoteResult passed in; updateVote later rewrites the same
 * views. Tapping a label stores its position in selected and recolors the labels. The vote button
 * then turns that position into a VoteResult, hands it to calback and closes the dialog.
 */
package com.tortelin.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.tortelin.R
import com.tortelin.entity.model.VoteResult
import com.tortelin.util.ToastShow

class VateDialog(
    context: Context,
    val  vate:VoteResult,
    val titleStr:String,
    val calback:VateCallback

) : Dialog(context, R.style.customDialog), View.OnClickListener {

    private lateinit var tvTitle: TextView
    /**
     * The order of this list is the index shared by selected, changeColor and resultBean, so
     * reordering it changes which VoteResult field a vote lands in.
     */
    private lateinit var tvs:List<TextView>
    /**
     * -1 means nothing is chosen yet, and the vote button refuses to submit while it holds that
     * value.
     */
    private var selected =-1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_vate)
        tvTitle = findViewById(R.id.tv_title)
        tvs = listOf(
            findViewById(R.id.tv_shu),
            findViewById(R.id.tv_niu),
            findViewById(R.id.tv_hu),
            findViewById(R.id.tv_tu),
            findViewById(R.id.tv_long),
            findViewById(R.id.tv_she),
            findViewById(R.id.tv_ma),
            findViewById(R.id.tv_yang),
            findViewById(R.id.tv_hou),
            findViewById(R.id.tv_ji),
            findViewById(R.id.tv_gou),
            findViewById(R.id.tv_zhu),
        )

        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_vate).setOnClickListener(this)
        for (view in tvs){
            view.setOnClickListener(this)
        }
        tvTitle.text = titleStr
        // Label i shows the count from its matching field, e.g. tvs[4] shows loong.
        tvs[0].text ="鼠(${vate.rat}票)"
        tvs[1].text ="牛(${vate.cattle}票)"
        tvs[2].text ="虎(${vate.tiger}票)"
        tvs[3].text ="兔(${vate.rabbit}票)"
        tvs[4].text ="龙(${vate.loong}票)"
        tvs[5].text ="蛇(${vate.snake}票)"
        tvs[6].text ="马(${vate.horse}票)"
        tvs[7].text ="羊(${vate.sheep}票)"
        tvs[8].text ="猴(${vate.monkey}票)"
        tvs[9].text ="鸡(${vate.chicken}票)"
        tvs[10].text ="狗(${vate.dog}票)"
        tvs[11].text ="猪(${vate.pig}票)"
    }

    /**
     * Only call this after onCreate has run, because tvTitle and tvs are lateinit and would throw
     * UninitializedPropertyAccessException. The current selection and its highlight are left
     * unchanged.
     */
    fun updateVote(titleStr: String,result: VoteResult){
        tvTitle.text =titleStr
        tvs[0].text ="鼠(${result.rat}票)"
        tvs[1].text ="牛(${result.cattle}票)"
        tvs[2].text ="虎(${result.tiger}票)"
        tvs[3].text ="兔(${result.rabbit}票)"
        tvs[4].text ="龙(${result.loong}票)"
        tvs[5].text ="蛇(${result.snake}票)"
        tvs[6].text ="马(${result.horse}票)"
        tvs[7].text ="羊(${result.sheep}票)"
        tvs[8].text ="猴(${result.monkey}票)"
        tvs[9].text ="鸡(${result.chicken}票)"
        tvs[10].text ="狗(${result.dog}票)"
        tvs[11].text ="猪(${result.pig}票)"
    }

    interface VateCallback {
        fun vataResult(result:VoteResult);
    }

    override fun onClick(v: View?) {
        // A tap on one of the twelve labels only records and highlights the choice; nothing is
        // sent until tv_vate is pressed.
        if (tvs.contains(v)){
            selected = tvs.indexOf(v)
            changeColor(selected)
        }else{
            when(v?.id){
               R.id.iv_close ->{
                   dismiss()
               }
                R.id.tv_vate ->{
                    if(selected == -1){
                        ToastShow.showToast("请选择一种分类投票")
                        return
                    }
                    // The callback runs before dismiss, so it receives the vote while the dialog
                    // is still showing.
                    calback.vataResult(resultBean(selected))
                    dismiss()
                }
            }
        }
    }

    // One vote for the chosen animal; the first field always stays 0
    private fun resultBean(selected: Int): VoteResult {
        var result: VoteResult?=null
        // Position i puts the 1 in constructor argument i+2, counting from one, e.g. selected 0
        // fills the second argument and selected 11 fills the thirteenth.
        when(selected){
            0->{
                result = VoteResult(0,1,0,0,0,0,0,0,0,0,0,0,0)
            }
            1->{
               result = VoteResult(0,0,1,0,0,0,0,0,0,0,0,0,0)
            }
            2->{
               result = VoteResult(0,0,0,1,0,0,0,0,0,0,0,0,0)
            }
            3->{
                result = VoteResult(0,0,0,0,1,0,0,0,0,0,0,0,0)
            }
            4->{
                result = VoteResult(0,0,0,0,0,1,0,0,0,0,0,0,0)
            }
            5->{
                result = VoteResult(0,0,0,0,0,0,1,0,0,0,0,0,0)
            }
            6->{
                result = VoteResult(0,0,0,0,0,0,0,1,0,0,0,0,0)
            }
            7->{
                result = VoteResult(0,0,0,0,0,0,0,0,1,0,0,0,0)
            }
            8->{
                result = VoteResult(0,0,0,0,0,0,0,0,0,1,0,0,0)
            }
            9->{
                result = VoteResult(0,0,0,0,0,0,0,0,0,0,1,0,0)
            }
            10->{
                result = VoteResult(0,0,0,0,0,0,0,0,0,0,0,1,0)
            }
            11->{
                result = VoteResult(0,0,0,0,0,0,0,0,0,0,0,0,1)
            }

        }
        // selected only ever comes from indexOf on tvs after the -1 check, so it is always 0..11;
        // any other value would leave result null and throw here.
        return result!!
    }

    private fun changeColor(selected: Int) {
        for (view in tvs){
            // The label at the selected position turns red and every other label is reset to
            // black_222222, so at most one label stays highlighted.
            if (tvs.indexOf(view) == selected){
                view.setTextColor(ContextCompat.getColor(context,R.color.red))
            }else{
                view.setTextColor(ContextCompat.getColor(context,R.color.black_222222))
            }
        }
    }

}
