/*
 * Shows one entry fetched by direction_id: a header with an image, nper navigation and twelve vote
 * counts with matching progress bars, and a paged comment list below it. onActivityCreated sets up
 * the list and header, then loadData fetches the entry through netLoading. On success,
 * bindDataView fills the header and loadComments requests page 1 using the entry's id. Later
 * actions all read the stored entity: pre and next reload another nper, and share, picture, vote
 * dialog and comment praise use it too. A successful vote adds one to each chosen count locally
 * instead of fetching the entry again, then redraws the header.
 */
package com.tortelin.insider

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tortelin.R
import com.tortelin.adapter.InsiderCommentAdapter
import com.tortelin.base.BaseFragment
import com.tortelin.dialog.VateDialog
import com.tortelin.entity.menu.PraiseBody
import com.tortelin.entity.model.CommentEntity
import com.tortelin.entity.model.DataList
import com.tortelin.entity.model.InsiderEntity
import com.tortelin.entity.model.VoteResult
import com.tortelin.image.ImageUtils
import com.tortelin.model.FollowEntity
import com.tortelin.module.user.ContainerActivity
import com.tortelin.netwrok.AResult
import com.tortelin.netwrok.RxHelper
import com.tortelin.netwrok.RxObserver
import com.tortelin.netwrok.RxThreadTransform
import com.tortelin.util.ShareUtil
import com.tortelin.util.ToastShow
import com.tortelin.util.UserLoginUtils
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * The fragment itself is the listener for header clicks, for end-of-list loading and for the vote
 * dialog's result, so all three paths come back through the overrides below.
 */
class InsiderItemFragment : BaseFragment(), View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener,
    VateDialog.VateCallback {

    private lateinit var adapter: InsiderCommentAdapter
    /**
     * Read from the arguments in onActivityCreated and sent with every entry request, both the
     * latest one and any nper-specific one.
     */
    private var direction_id: Int = 0
    /**
     * The 1-based comment page to request next. It goes up only after a page reports more pages,
     * and refreshComments and a newly loaded period set it back to 1.
     */
    private var index: Int = 1
    /**
     * Null until the first successful entry response, and replaced by each later one. Most
     * handlers below return early while it is null.
     */
    private var entity: InsiderEntity? = null
    private lateinit var rvComments: RecyclerView
    private lateinit var fltContent: FrameLayout
    private lateinit var tvEmpty: TextView
    private lateinit var tvPre: TextView
    private lateinit var tvNext: TextView
    private lateinit var tvNper: TextView
    /**
     * The twelve count labels and twelve progress bars pair one-to-one with the VoteResult fields.
     * They live in the list header, so bindHeaderView assigns them, not viewCreated.
     */
    private lateinit var tvrat: TextView
    private lateinit var tvrabbit: TextView
    private lateinit var tvloong: TextView
    private lateinit var tvcattle: TextView
    private lateinit var tvtiger: TextView
    private lateinit var tvsnake: TextView
    private lateinit var tvhorse: TextView
    private lateinit var tvsheep: TextView
    private lateinit var tvmonkey: TextView
    private lateinit var tvchicken: TextView
    private lateinit var tvdog: TextView
    private lateinit var tvpig: TextView
    private lateinit var pbrat: ProgressBar
    private lateinit var pbrabbit: ProgressBar
    private lateinit var pbloong: ProgressBar
    private lateinit var pbcattle: ProgressBar
    private lateinit var pbtiger: ProgressBar
    private lateinit var pbsnake: ProgressBar
    private lateinit var pbhorse: ProgressBar
    private lateinit var pbsheep: ProgressBar
    private lateinit var pbmonkey: ProgressBar
    private lateinit var pbchicken: ProgressBar
    private lateinit var pbdog: ProgressBar
    private lateinit var pbpig: ProgressBar
    private lateinit var ivPicture: ImageView

    /**
     * Looks up only views of the fragment's own layout. Header views do not exist until
     * onActivityCreated inflates the header.
     */
    override fun viewCreated(savedInstanceState: Bundle?) {
        rvComments = requireView().findViewById(R.id.rv_comments)
        fltContent = requireView().findViewById(R.id.flt_container)
        tvEmpty = requireView().findViewById(R.id.tv_empty)
        rvComments = requireView().findViewById(R.id.rv_comments)
        fltContent.setBackgroundColor(Color.WHITE)
    }

    /**
     * The header must be bound before loadData runs, because a successful response writes into the
     * header fields through bindDataView. Those are lateinit, so an earlier response would throw.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The fragment must be created with an arguments bundle; a missing "direction_id" key
        // falls back to 8.
        direction_id = arguments!!.getInt("direction_id", 8)
        val manager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
        rvComments.layoutManager = manager
        rvComments.addItemDecoration(DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL))
        adapter = InsiderCommentAdapter(listOf())
        val view = layoutInflater.inflate(R.layout.item_insider_header, null)
        bindHeaderView(view)
        // With the header added, it takes adapter position 0, so comment data index i is shown at
        // adapter position i + 1.
        adapter.addHeaderView(view)
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end while load
        // more is enabled.
        adapter.setOnLoadMoreListener(this, rvComments)
        rvComments.adapter = adapter
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // Opens the commenter's content screen by passing ContainerActivity a Follow
                // holding the comment's user_id and nickname.
                R.id.iv_item_invitation_user_icon -> {//跳转
                    var comment = adapter.getItem(position) as CommentEntity
                    val follow = FollowEntity.Follow()
                    follow.user_id = comment.user_id
                    follow.nickname = comment.nickname
                    val bundle = Bundle()
                    bundle.putInt("type", ContainerActivity.TYPE_MY_CONTENT)
                    bundle.putParcelable("follow", follow)
                    ContainerActivity.actionStart(getContext(), bundle)
                }
                // Passes the comment and its data index, not its adapter position, to praise.
                R.id.tv_item_invitation_dianzhan -> {
                    var cmt = adapter.getItem(position) as CommentEntity
                    praise(cmt, position)
                }
            }
        }
        loadData()
    }

    /**
     * Sends PraiseBody(cmt.id, 2). On success, the response data is taken as the new praise count
     * in decimal text and written into the comment. The row is then redrawn at position + 1
     * because the header sits at 0, so data index 3 redraws adapter row 4. A failed status is
     * handed to UserLoginUtils, which may clear the user and show login. A transport error changes
     * nothing on screen.
     */
    private fun praise(cmt: CommentEntity, position: Int) {
        addDisposabe(RxHelper.createRequest()
            .praise(PraiseBody(cmt.id, 2))
            .compose(RxThreadTransform.threadTransform())
            .subscribeWith(object : RxObserver<AResult<String>>() {
                override fun _onNext(t: AResult<String>?) {
                    if (t == null) return
                    if (t.isSuccess) {
                        cmt.praise = t.data!!.toInt()
                        adapter.setData(position, cmt)
                        adapter.notifyItemChanged(position + 1)
                        showToast(t.msg)
                    } else {
                        UserLoginUtils.clearUser(t.status)
                        UserLoginUtils.showLogin(t.status, context)
                    }
                }

                override fun _onError(message: String?) {
                }
            }))
    }

    /**
     * Every view found here is inside the inflated header. The six click targets registered at the
     * end are the ids that onClick dispatches on.
     */
    private fun bindHeaderView(view: View) {
        tvPre = view.findViewById(R.id.tv_pre)
        tvNext = view.findViewById(R.id.tv_next)
        tvNper = view.findViewById(R.id.tv_nper)
        ivPicture = view.findViewById(R.id.iv_picture)
        tvrat = view.findViewById(R.id.tv_rat)
        tvrabbit = view.findViewById(R.id.tv_rabbit)
        tvloong = view.findViewById(R.id.tv_loong)
        tvcattle = view.findViewById(R.id.tv_cattle)
        tvtiger = view.findViewById(R.id.tv_tiger)
        tvsnake = view.findViewById(R.id.tv_snake)
        tvhorse = view.findViewById(R.id.tv_horse)
        tvsheep = view.findViewById(R.id.tv_sheep)
        tvmonkey = view.findViewById(R.id.tv_monkey)
        tvchicken = view.findViewById(R.id.tv_chicken)
        tvdog = view.findViewById(R.id.tv_dog)
        tvpig = view.findViewById(R.id.tv_pig)
        pbrat = view.findViewById(R.id.pb_rat)
        pbrabbit = view.findViewById(R.id.pb_rabbit)
        pbloong = view.findViewById(R.id.pb_loong)
        pbcattle = view.findViewById(R.id.pb_cattle)
        pbtiger = view.findViewById(R.id.pb_tiger)
        pbsnake = view.findViewById(R.id.pb_snake)
        pbsheep = view.findViewById(R.id.pb_sheep)
        pbhorse = view.findViewById(R.id.pb_horse)
        pbmonkey = view.findViewById(R.id.pb_monkey)
        pbchicken = view.findViewById(R.id.pb_chicken)
        pbdog = view.findViewById(R.id.pb_dog)
        pbpig = view.findViewById(R.id.pb_pig)
        view.findViewById<TextView>(R.id.tv_rate).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_wx).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_qq).setOnClickListener(this)
        ivPicture.setOnClickListener(this)
        tvPre.setOnClickListener(this)
        tvNext.setOnClickListener(this)
    }

    /**
     * Always starts from the latest entry for direction_id, since no nper is sent.
     */
    override fun loadData() {
        loadLasted()
    }

    /**
     * Returns the loaded entry's id, or -1 while no entry has loaded yet.
     */
    fun getTieZiId(): Int {
        return if (entity != null) {
            entity!!.data.id
        } else
            -1
    }

    private fun loadLasted() {
        netLoading(mapOf("direction_id" to direction_id))
    }

    /**
     * On success, the list is shown, the entry is stored and bound, and comments restart from page
     * 1. An empty or failed result hides the list and shows a message in tvEmpty instead. In those
     * cases entity keeps whatever entry was loaded before, so later clicks still act on it.
     */
    private fun netLoading(params: Map<String, Any>) {
        addDisposabe(RxHelper.createRequest().getInsider(params)
            .compose(RxThreadTransform.threadTransform())
            .subscribeWith(object : RxObserver<AResult<InsiderEntity>>(getContext()) {
                override fun _onNext(t: AResult<InsiderEntity>?) {
                    if (t == null) throw NullPointerException()
                    if (t.isSuccess) {
                        rvComments.visibility = View.VISIBLE
                        tvEmpty.visibility = View.GONE
                        entity = t.data!!
                        bindDataView()
                        // Comments need the id of the loaded entry, so they are requested only
                        // after the header data is bound, from the first page.
                        index = 1
                        loadComments()
                    } else if (t.isEmpty) {
                        rvComments.visibility = View.GONE
                        tvEmpty.visibility = View.VISIBLE
                        tvEmpty.text = "未找到资源"
                    } else {
                        rvComments.visibility = View.GONE
                        tvEmpty.visibility = View.VISIBLE
                        tvEmpty.text = "加载失败"
                    }
                }

                override fun _onError(message: String?) {
                    ToastShow.showToast(message)
                    rvComments.visibility = View.GONE
                    tvEmpty.visibility = View.VISIBLE
                    tvEmpty.text = message
                }
            })
        )
    }

    /**
     * Requests page index for the current entry's id, so it does nothing before an entry has
     * loaded. Page 1 replaces the list and later pages are appended.
     */
    private fun loadComments() {
        if (entity == null) return
        addDisposabe(RxHelper.createRequest()
            .getComments(index, entity!!.data.id)
            .compose(RxThreadTransform.threadTransform())
            .subscribeWith(object : RxObserver<AResult<DataList<CommentEntity>>>() {
                override fun _onNext(t: AResult<DataList<CommentEntity>>?) {
                    if (t == null) throw NullPointerException()
                    if (t.isSuccess) {
                        val comments = t.data.list!!
                        if (index == 1)
                            adapter.replaceData(comments)
                        else
                            adapter.addData(comments)
                        // The page counter only advances while the server reports next == 1. For
                        // example, page 1 with next 1 sets index to 2. Page 2 with next 0 then
                        // ends loading and leaves index at 2. Load more is turned back on only in
                        // this branch, so after an end only a reload from page 1 that reports more
                        // pages re-enables it.
                        if (t.data.next == 1) {
                            adapter.loadMoreComplete()
                            adapter.setEnableLoadMore(t.data.next == 1)
                            index++
                        } else {
                            adapter.setEnableLoadMore(false)
                            adapter.loadMoreEnd()
                        }
                    } else if (t.isEmpty) {
                        // An empty first page clears any comments from the previous entry. An
                        // empty later page keeps what is already listed.
                        if (index == 1)
                            adapter.replaceData(emptyList())
                        adapter.setEnableLoadMore(false)
                        adapter.loadMoreEnd()
                    }
                }

                // Disables load more after any request error, so scrolling to the end will not
                // retry until comments are reloaded.
                override fun _onError(message: String?) {
                    ToastShow.showToast(message)
                    adapter.setEnableLoadMore(false)
                    adapter.loadMoreEnd()
                }

            }))
    }

    /**
     * Same request as loadLasted, with the chosen nper added to the parameters.
     */
    private fun loadInsder(nper: Int) {
        netLoading(mapOf("direction_id" to direction_id, "nper" to nper))
    }

    /**
     * Restarts the current entry's comments from page 1. It does nothing while no entry is loaded,
     * because loadComments checks entity.
     */
    fun refreshComments() {
        index = 1
        loadComments()
    }

    /**
     * Created on the first rate click and reused afterwards; updateVote refreshes its title and
     * counts for the current entry.
     */
    private var dialog: VateDialog? = null
    override fun onClick(v: View?) {
        when (v?.id) {
            // Steps to the previous element of nperList. For example, with nperList [101, 102,
            // 103] and current nper 102, indexOf is 1 and 101 is loaded. If the current nper is
            // first or absent from the list, nothing is requested.
            R.id.tv_pre -> {
                var entity = entity ?: return
                val nperList = entity.nperList
                val nper = entity.data.nper
                if (nperList.contains(nper)) {
                    var indexOf = nperList.indexOf(nper)
                    if (indexOf > 0) {
                        indexOf--
                        loadInsder(nperList[indexOf])
                    }
                }
            }
            // Mirrors tv_pre toward the end of nperList. With the same list, current 102 loads
            // 103, while current 103 requests nothing.
            R.id.tv_next -> {
                var entity = entity ?: return
                val nperList = entity.nperList
                val nper = entity.data.nper
                if (nperList.contains(nper)) {
                    var indexOf = nperList.indexOf(nper)
                    if (indexOf < nperList.size - 1) {
                        indexOf++
                        loadInsder(nperList[indexOf])
                    }
                }
            }
            // Both share buttons share the current entry id, or 0 when no entry has loaded.
            R.id.tv_qq,
            R.id.tv_wx -> {
                val id = if (entity != null && entity!!.data != null) {
                    entity!!.data!!.id
                } else {
                    0
                }
                ShareUtil.shareAppContent(activity, id)
            }
            R.id.iv_picture -> {
                if (entity != null) {
                    ImageUtils.displayImages(context, entity!!.data.image_url)
                }
            }
            // The dialog title is the current nper followed by "期". The dialog is given the stored
            // vote counts, which updateVoteResult keeps current after a vote.
            R.id.tv_rate -> {
                if (entity == null) return
                var voteResult = entity!!.voteResult
                if (dialog == null) {
                    dialog = VateDialog(context, voteResult, entity!!.data.nper.toString() + "期", this)
                } else {
                    dialog?.updateVote(entity!!.data.nper.toString() + "期", entity!!.voteResult)
                }
                dialog!!.show()
            }
        }
    }

    /**
     * Called by the dialog with the chosen fields set. A vote is sent only when
     * UserLoginUtils.notNeedLogin returns true. It relies on an entry being loaded, because the
     * entry id is written into the result before sending. Only a successful response changes the
     * displayed counts.
     */
    override fun vataResult(result: VoteResult) {//投票结果
        if (UserLoginUtils.notNeedLogin(activity!!)) {
            result.id = entity!!.data.id

            addDisposabe(RxHelper.createRequest().vote(result)
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(object : RxObserver<AResult<Any>>(getContext()) {
                    override fun _onNext(t: AResult<Any>?) {
                        if (t == null) throw NullPointerException()
                        if (t.isSuccess) {
                            updateVoteResult(result)
                            ToastShow.showToast(t.msg)
                        } else {
                            ToastShow.showToast("投票失败")
                        }
                    }

                    override fun _onError(message: String?) {
                        ToastShow.showToast(message)
                    }

                }))
        }
    }

    /**
     * Dismisses a showing dialog first, so it is not left open after the fragment's views are
     * gone.
     */
    override fun onDestroyView() {
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
        super.onDestroyView()
    }

    /**
     * Copies the stored counts into a new VoteResult with id 0, then adds one for each field equal
     * to 1 in vote. For example, stored rat 4 and dog 7 with a vote of rat = 1 and dog = 0 give
     * rat 5 and dog 7. The copy replaces entity.voteResult, so the header and the next dialog
     * update both use it.
     */
    fun updateVoteResult(vote: VoteResult) {//需要更新展示界面的投票结果
        val voteResult = entity!!.voteResult
        val newVoteResult = VoteResult(
            0, voteResult.rat, voteResult.cattle, voteResult.tiger, voteResult.rabbit, voteResult.loong, voteResult.snake,
            voteResult.horse, voteResult.sheep, voteResult.monkey, voteResult.chicken, voteResult.dog, voteResult.pig
        )
        if (vote.rat == 1)
            newVoteResult.rat++
        if (vote.cattle == 1)
            newVoteResult.cattle++
        if (vote.tiger == 1)
            newVoteResult.tiger++
        if (vote.rabbit == 1)
            newVoteResult.rabbit++
        if (vote.loong == 1)
            newVoteResult.loong++
        if (vote.snake == 1)
            newVoteResult.snake++
        if (vote.horse == 1)
            newVoteResult.horse++
        if (vote.sheep == 1)
            newVoteResult.sheep++
        if (vote.monkey == 1)
            newVoteResult.monkey++
        if (vote.chicken == 1)
            newVoteResult.chicken++
        if (vote.dog == 1)
            newVoteResult.dog++
        if (vote.pig == 1)
            newVoteResult.pig++
        entity!!.voteResult = newVoteResult
        voteText()
    }

    /**
     * With more than one nper, both arrows are hidden first and then shown only where a neighbour
     * exists. For example, with three entries and the current nper at index 2, pre is shown and
     * next stays hidden. A single nper hides both arrows.
     */
    private fun bindDataView() {
        if (entity == null) return
        val nperList = entity!!.nperList
        val nper = entity!!.data.nper
        if (nperList.size > 1) {
            tvPre.visibility = View.GONE
            tvNext.visibility = View.GONE
            val indexOf = nperList.indexOf(nper)
            if (indexOf > 0)
                tvPre.visibility = View.VISIBLE
            if (indexOf < nperList.size - 1)
                tvNext.visibility = View.VISIBLE
        } else {
            tvPre.visibility = View.GONE
            tvNext.visibility = View.GONE
        }
        tvNper.text = nper.toString()
        val image_url = entity!!.data.image_url
        ImageUtils.displayBannerImage(getContext(), image_url, ivPicture)
        voteText()
    }

    /**
     * Each count is written twice: as label text and as its progress bar's value. It must run
     * after entity is set.
     */
    private fun voteText() {
        tvrat.text = entity!!.voteResult.rat.toString()
        tvcattle.text = entity!!.voteResult.cattle.toString()
        tvtiger.text = entity!!.voteResult.tiger.toString()
        tvrabbit.text = entity!!.voteResult.rabbit.toString()
        tvloong.text = entity!!.voteResult.loong.toString()
        tvsnake.text = entity!!.voteResult.snake.toString()
        tvhorse.text = entity!!.voteResult.horse.toString()
        tvsheep.text = entity!!.voteResult.sheep.toString()
        tvmonkey.text = entity!!.voteResult.monkey.toString()
        tvchicken.text = entity!!.voteResult.chicken.toString()
        tvdog.text = entity!!.voteResult.dog.toString()
        tvpig.text = entity!!.voteResult.pig.toString()
        pbrat.progress = entity!!.voteResult.rat
        pbcattle.progress = entity!!.voteResult.cattle
        pbtiger.progress = entity!!.voteResult.tiger
        pbrabbit.progress = entity!!.voteResult.rabbit
        pbloong.progress = entity!!.voteResult.loong
        pbsnake.progress = entity!!.voteResult.snake
        pbhorse.progress = entity!!.voteResult.horse
        pbsheep.progress = entity!!.voteResult.sheep
        pbmonkey.progress = entity!!.voteResult.monkey
        pbchicken.progress = entity!!.voteResult.chicken
        pbdog.progress = entity!!.voteResult.dog
        pbpig.progress = entity!!.voteResult.pig
    }

    /**
     * Ignored before the first entry loads. Otherwise it asks for the page stored in index, which
     * loadComments advanced after the previous page.
     */
    override fun onLoadMoreRequested() {
        if (entity == null) return
        loadComments()
    }

    /**
     * This layout must contain rv_comments, flt_container and tv_empty, which viewCreated looks
     * up.
     */
    override fun getLayoutRES(): Int {
        return R.layout.frag_inside_item
    }
}
