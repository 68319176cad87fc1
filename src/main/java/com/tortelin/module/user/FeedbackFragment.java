/*
 * Feedback form: uploadFeed trims the two text fields and rejects an empty feedback text with a
 * toast. Otherwise it posts the text, plus the phone number when one was typed, as a request body.
 * The call is composed with RxThreadTransform, wrapped in an RxObserver, and its subscription is
 * handed to addDisposabe. A successful result toasts and closes the activity, a failed one toasts
 * the server's message, and the tv_share button closes the activity without sending.
 */
package com.tortelin.module.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.base.BaseFragment;
import com.tortelin.netwrok.AResult;
import com.tortelin.netwrok.RxHelper;
import com.tortelin.netwrok.RxObserver;
import com.tortelin.netwrok.RxThreadTransform;
import com.tortelin.util.ParseUtils;
import com.tortelin.util.ToastShow;

import java.util.HashMap;

import okhttp3.RequestBody;

public class FeedbackFragment extends BaseFragment {

    @BindView(R.id.et_feed)
    EditText etFeed;
    @BindView(com.zhizun.center.R.id.et_tel)
    EditText etTel;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutRES() {
        return R.layout.frag_feedback;
    }

    @Override
    protected void viewCreated(Bundle savedInstanceState) {

    }

    @OnClick({R.id.btn_up, com.zhizun.center.R.id.tv_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_up:
                uploadFeed();
                break;
            case com.zhizun.center.R.id.tv_share:
                getActivity().finish();
                break;
        }
    }

    private void uploadFeed() {
        // Trimming first means input of only spaces counts as empty: "   " becomes "" and is
        // rejected.
        String feed = etFeed.getText().toString().trim();
        if (TextUtils.isEmpty(feed)) {
            showMessage("请填写反馈内容");
            return;
        }
        String tel = etTel.getText().toString().trim();
        HashMap<String, Object> params = new HashMap<>();
        params.put("comment", feed);
        // The tel key is sent only when the field is non-blank, so an empty phone field leaves it
        // out of the body rather than sending an empty string.
        if (!TextUtils.isEmpty(tel)) {
            params.put("tel", tel);
        }
        RequestBody requestBody = ParseUtils.createBody(params);

        addDisposabe(RxHelper.createRequest().feed(requestBody)
                .compose(RxThreadTransform.threadTransform())
                .subscribeWith(new RxObserver<AResult>(getContext()) {
                    @Override
                    public void _onNext(AResult result) {
                        if (result.isSuccess()) {
                            showMessage("反馈成功，请耐心等待消息");
                            getActivity().finish();
                        } else {
                            showMessage(result.getMsg());
                        }
                    }

                    @Override
                    public void _onError(String s) {

                    }
                }));
    }

    /**
     * Both validation and server messages go through ToastShow, so the form shows no inline
     * errors.
     */
    public void showMessage(String message) {
        ToastShow.showToast(message);
    }
}
