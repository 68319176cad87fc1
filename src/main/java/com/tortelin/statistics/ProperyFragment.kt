/*
 * Fetches a property reference for the current calendar year and stores it in an activity-scoped
 * PropertyModel. It then hosts four child fragments in one container and shows only the one that
 * matches the checked radio button. Loading starts in onActivityCreated, and the network result
 * flows through bindData, which creates or reuses the children by tag and adds them once. The
 * radio listener only swaps visibility after bindData has filled all four fields. The back button
 * pops this screen's back stack entry.
 */
package com.tortelin.statistics

import android.os.Bundle
import android.view.View
import android.widget.RadioGroup

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders

import com.tortelin.R
import com.tortelin.base.BaseFragment
import com.tortelin.entity.model.PropertyEntity
import com.tortelin.entity.model.PropertyModel
import com.tortelin.netwrok.AResult
import com.tortelin.netwrok.RxHelper
import com.tortelin.netwrok.RxObserver
import com.tortelin.netwrok.RxThreadTransform
import com.tortelin.util.ToastShow

import kotlinx.android.synthetic.main.frag_property.*

import java.util.Calendar

class ProperyFragment: BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * Back stack entry name; popping it inclusively removes this fragment's own entry as well
         * as any above it.
         */
        const val TAG = "property"
    }

    private lateinit var rgType:RadioGroup
    /**
     * These four fields stay null until bindData runs, and the radio listener checks them before
     * touching any child.
     */
    private var color:ColorFragment? = null
    private var property:PropertySubFragment? = null
    private var elements:FiveElementsFragment? = null
    private var belong:BelongFragment? = null

    override fun viewCreated(savedInstanceState: Bundle?) {
        iv_back.setOnClickListener(this)

        rgType = rg_type
        rgType.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Sub fragments are only available once the data has been loaded
                if(null == color || null==property
                        || null == elements || null == belong)  return
                // Each branch shows exactly one child and hides the other three; an unmatched id
                // commits an empty transaction.
                val transaction = childFragmentManager.beginTransaction()
                when(checkedId) {
                    R.id.rb_color -> {
                        transaction.show(color!!).hide(property!!).hide(elements!!).hide(belong!!)
                    }
                    R.id.rb_zodiac -> {
                        transaction.show(property!!).hide(color!!).hide(elements!!).hide(belong!!)
                    }
                    R.id.rb_five -> {
                        transaction.hide(color!!).hide(property!!).show(elements!!).hide(belong!!)
                    }
                    R.id.rb_animal -> {
                        transaction.hide(color!!).hide(property!!).hide(elements!!).show(belong!!)
                    }
                }
                // Allowing state loss lets the swap commit even after the host state is saved, at
                // the cost of the change possibly being lost on restore.
                transaction.commitAllowingStateLoss()
            }
        })
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            com.zhizun.center.R.id.iv_back ->{
                // POP_BACK_STACK_INCLUSIVE also pops the entry named TAG, not just those above it.
                activity?.supportFragmentManager?.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadPropertyData()
    }

    private fun loadPropertyData() {
        // The year is read from the device clock and sent as a decimal string.
        val year = Calendar.getInstance().get(Calendar.YEAR).toString()
        addDisposabe(RxHelper.createRequest().getPropertyReference(year)
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(object : RxObserver<AResult<PropertyEntity>>(context) {
                    override fun _onNext(result: AResult<PropertyEntity>?) {
                        // bindData returns Unit, which is non-null, so the toast with the server
                        // message appears only when the result or its data is null.
                        result?.data?.let { bindData(it) } ?: ToastShow.showToast(result?.msg)
                    }

                    override fun _onError(msg: String?) {
                        ToastShow.showToast(msg)
                    }
                }))
    }

    private fun bindData(data:PropertyEntity) {
        // The model is obtained from the host activity, so fragments that get PropertyModel from
        // that activity see the same value; activity!! throws if the response arrives after
        // detachment.
        val model = ViewModelProviders.of(activity!!)
                .get(PropertyModel::class.java)
        model.data.value = data
        // After a rotation the child manager already holds the four, so they are taken, not added
        // again.
        color = childFragmentManager.findFragmentByTag("color") as ColorFragment? ?: ColorFragment()
        property = childFragmentManager.findFragmentByTag("property") as PropertySubFragment? ?: PropertySubFragment()
        elements = childFragmentManager.findFragmentByTag("elements") as FiveElementsFragment? ?: FiveElementsFragment()
        belong = childFragmentManager.findFragmentByTag("belong") as BelongFragment? ?: BelongFragment()
        val transaction = childFragmentManager.beginTransaction()
        // Only color is tested because the four are always added together, so its state stands for
        // all; the if governs the whole chained add.
        if (!color!!.isAdded) transaction.add(com.zhizun.center.R.id.flt_container, color!!, "color")
                .add(com.zhizun.center.R.id.flt_container,property!!, "property")
                .add(com.zhizun.center.R.id.flt_container, elements!!, "elements")
                .add(com.zhizun.center.R.id.flt_container, belong!!, "belong")

        // Re-applies the current radio selection so the visible child matches the group even if
        // the button was checked before data arrived.
        when(rgType.checkedRadioButtonId) {
            R.id.rb_color -> {
                transaction.show(color!!).hide(property!!).hide(elements!!).hide(belong!!)
            }
            R.id.rb_zodiac -> {
                transaction.show(property!!).hide(color!!).hide(elements!!).hide(belong!!)
            }
            R.id.rb_five -> {
                transaction.hide(color!!).hide(property!!).show(elements!!).hide(belong!!)
            }
            R.id.rb_animal -> {
                transaction.hide(color!!).hide(property!!).hide(elements!!).show(belong!!)
            }
        }

        // Committed with state loss allowed, since a network response can arrive after the host
        // state has been saved.
        transaction.commitAllowingStateLoss()
    }

    override fun getLayoutRES(): Int {
        return R.layout.frag_property
    }

}
