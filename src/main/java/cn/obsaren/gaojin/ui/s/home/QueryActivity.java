/*
 * Builds a member search form and passes the chosen filters to a result screen. Each picker field
 * opens QueryChoiceActivity for a result, sending a controllType code. The returned item's text is
 * shown in the field, and its id is kept in a matching field where "-1" means nothing has been
 * chosen. The name and company boxes are typed directly, and the keyboard Next action moves from
 * name to company. Pressing query turns every chosen or typed value into a Things entry, sends the
 * list to QueryResultActivity and finishes. The picker stores its selected positions in the
 * "Selects" preferences, and these are cleared when the form is left by back, reset or clear.
 */
package cn.obsaren.gaojin.ui.s.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.obsaren.gaojin.base.GJBaseSwipeBackAcvitiy;
import cn.obsaren.gaojin.entry.QueryItem;
import cn.obsaren.gaojin.entry.net.Things;
import cn.obsaren.gaojin.ui.widget.GJTtitleBar;

import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.obsaren.chuangxiangjia.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class QueryActivity extends GJBaseSwipeBackAcvitiy implements View.OnClickListener {
    private static final String TAG = QueryActivity.class.getSimpleName();
    @ViewInject(R.id.pub_title_bar)
    private GJTtitleBar mTitleBar;
    @ViewInject(R.id.aq_tv_lesson)
    private TextView mTvLesson;     //课程
    @ViewInject(R.id.aq_tv_class)
    private TextView mTvClass;      //班级
    @ViewInject(R.id.aq_tv_address)
    private TextView mTvAddress;        //地域
    @ViewInject(R.id.aq_et_name)
    private EditText mEtName;
    @ViewInject(R.id.aq_tv_work)
    private TextView mTvWork;   //行业
    @ViewInject(R.id.aq_et_company)
    private EditText mTvCompany;

    @ViewInject(R.id.aq_tv_nice)
    private TextView mTvNice;   //擅长
    @ViewInject(R.id.aq_tv_hobby)
    private TextView mTvHobby;  //兴趣爱好
    @ViewInject(R.id.aq_tv_query)
    private TextView mTvGo;

    @ViewInject(R.id.tv_chongzhi)
    private TextView tv_chongzhi;
    private HashMap<String,String> map_param;
    /**
     * Request codes that onActivityResult uses to send each picker result to its own field.
     */
    private final static int REQUEST_LESSON = 0;
    private final static int REQUEST_CLASS = 1;
    private final static int REQUEST_CITY = 2;
    private final static int REQUEST_TRADE = 3;
    private final static int REQUEST_GOOD = 4;
    private final static int REQUEST_HOBBY = 5;

    /**
     * Chosen id for each picker. "-1" marks an unset field: the query step skips it, and the class
     * picker turns an unset lesson into an empty parentId.
     */
    private String item_id="-1",class_id="-1",city_id="-1",work_id="-1",shanchang_id="-1",like_id="-1";
    /**
     * Filled only by the query click and handed whole to the result screen.
     */
    private List<Things> list_param  =new ArrayList<Things>();
    @Override
    protected int exInitLayout() {
        return R.layout.activity_query;
    }

    @Override
    protected void exInitBundle() {

    }

    @Override
    protected void exInitView() {
        mTitleBar.setBack("", true);
        mTitleBar.setTitle(Ex.Android(mContext).string(R.string.title_query), true);
        // This activity is the ext button's listener, and onClick handles the clear action under
        // the pub_tv_ext case.
        mTitleBar.setExt("清空", true, this);
        mTitleBar.getExt().setTextColor(getResources().getColor(R.color.gj_d0b888));
        // Replaces the title bar's back action so that stored picker selections are cleared before
        // leaving, the same as the hardware back key does in onKeyDown.
        mTitleBar.getBack().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Ex.Perference(mActivity).clearByPre("Selects");
                mActivity.finish();
            }
        });

        // All the pickers, the query button and the reset button share onClick, which tells them
        // apart by view id.
        mTvAddress.setOnClickListener(this);
        mTvClass.setOnClickListener(this);
        mTvGo.setOnClickListener(this);
        mTvHobby.setOnClickListener(this);
        mTvLesson.setOnClickListener(this);
        mTvNice.setOnClickListener(this);
        mTvWork.setOnClickListener(this);
        tv_chongzhi.setOnClickListener(this);

    }

    @Override
    protected void exInitAfter() {
        // Name and company form a chain. Next on the name box moves focus to company, and Next on
        // company toggles the soft keyboard.
        mEtName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mEtName.setOnEditorActionListener(new TextView.OnEditorActionListener(){

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds before ||, so this fires on the Next action or on a non-null Enter key
                // event. Returning true consumes the action, and false leaves other actions to the
                // system.
                if (actionId == EditorInfo.IME_ACTION_NEXT
                        || event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    mTvCompany.requestFocus();
                    return true;
                }
                return false;
            }
        });

        mTvCompany.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mTvCompany.setOnEditorActionListener(new TextView.OnEditorActionListener(){

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Company is the last text box, so instead of moving focus this toggles the
                // keyboard; the action is still consumed.
                if (actionId == EditorInfo.IME_ACTION_NEXT
                        || event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    ((InputMethodManager) QueryActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                            0, InputMethodManager.SHOW_FORCED);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected String[] exInitReceiver() {
        return super.exInitReceiver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aq_tv_lesson:   //课程
                Bundle bundle_lesson = new Bundle();
                // Each picker launch carries a controllType code that tells QueryChoiceActivity
                // which list to load; the lesson list uses "102".
                bundle_lesson.putString("controllType", "102");
                Ex.Activity(mActivity).startForResult(QueryChoiceActivity.class, bundle_lesson, REQUEST_LESSON);
                break;
            case R.id.aq_tv_class:    //班级
                Bundle bundle_class = new Bundle();
                bundle_class.putString("controllType", "103");
                // The class list depends on the chosen lesson. After a lesson with id "12" is
                // picked, parentId is "12"; before any lesson is picked, it is empty.
                bundle_class.putString("parentId", item_id.equals("-1") ? "" : item_id);
                Ex.Activity(mActivity).startForResult(QueryChoiceActivity.class, bundle_class, REQUEST_CLASS);
                break;
            case R.id.aq_tv_address:  //地域
                Bundle bundle_city = new Bundle();
                bundle_city.putString("controllType", "27");
                Ex.Activity(mActivity).startForResult(QueryChoiceActivity.class, bundle_city, REQUEST_CITY);
                break;
            case R.id.aq_tv_work: //关注行业
                Bundle bundle_trade = new Bundle();
                bundle_trade.putString("controllType", "107");
                Ex.Activity(mActivity).startForResult(QueryChoiceActivity.class, bundle_trade, REQUEST_TRADE);
                break;
            case R.id.aq_tv_nice: //擅长
                Bundle bundle_good = new Bundle();
                // Specialty and interest share code "6" and differ only by OptionName, which the
                // picker uses to choose its adapter tag.
                bundle_good.putString("controllType", "6");
                bundle_good.putString("OptionName", "optionspecialty");
                Ex.Activity(mActivity).startForResult(QueryChoiceActivity.class, bundle_good, REQUEST_GOOD);
                break;
            case R.id.aq_tv_hobby:    //兴趣爱好
                Bundle bundle_bobby = new Bundle();
                bundle_bobby.putString("controllType", "6");
                bundle_bobby.putString("OptionName", "optioninterest");
                Ex.Activity(mActivity).startForResult(QueryChoiceActivity.class, bundle_bobby, REQUEST_HOBBY);
                break;
            case R.id.aq_tv_query:  //查询
                // Each branch adds one Things entry, only for a picked id or non-empty text,
                // holding a label, a field name, the value and a code. A form with nothing filled
                // in sends an empty list.
                if(!item_id.equals("-1")){
                    Things things_item = new Things("课程","col2",item_id,"102");
                    list_param.add(things_item);
                }
                if(!class_id.equals("-1")){
                    Things things_class = new Things("班级","col3",class_id,"103");
                    list_param.add(things_class);
                }
                if(!StringUtils.isEmpty(mEtName.getText().toString())){
                    Things things_name = new Things("姓名","VipName",mEtName.getText().toString(),"1");
                    list_param.add(things_name);
                }
                if(!work_id.equals("-1")){
                    Things things_work = new Things("关注行业","col27",work_id,"107");
                    list_param.add(things_work);
                }
                if(!StringUtils.isEmpty(mTvCompany.getText().toString())){
                    Things things_company = new Things("公司名称","Col11",mTvCompany.getText().toString(),"1");
                    list_param.add(things_company);
                }
                if(!shanchang_id.equals("-1")){
                    Things things_shanchang = new Things("擅长","Col25",shanchang_id,"6");
                    list_param.add(things_shanchang);
                }
                if(!city_id.equals("-1")){
                    Things things_address = new Things("地域","col4",city_id,"106");
                    list_param.add(things_address);
                }
                if(!like_id.equals("-1")){
                    Things things_like = new Things("兴趣爱好","Col26",like_id,"8");
                    list_param.add(things_like);
                }
                Bundle bundle = new Bundle();
                // list_param is declared as List, so it is cast to Serializable to fit the bundle;
                // at runtime it is an ArrayList, which is serializable.
                bundle.putSerializable("param", (Serializable) list_param);
                Ex.Activity(mActivity).start(QueryResultActivity.class,bundle);
                // This path leaves "Selects" as it is. The back paths, the reset button and the
                // clear button clear it.
                mActivity.finish();
                break;
            case R.id.tv_chongzhi://重置
            // Reset and clear behave the same. Stored selections are dropped, a fresh copy of this
            // screen starts with every id back at "-1", and this copy finishes.
            case R.id.pub_tv_ext://清空
                Ex.Perference(mActivity).clearByPre("Selects");
                Ex.Activity(mActivity).start(QueryActivity.class);
                mActivity.finish();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the previous choice in place. An OK result is expected to
        // carry an "item" extra.
        if(resultCode==RESULT_OK){
            QueryItem item = (QueryItem)data.getSerializableExtra("item");
            // The request code decides which field gets the item's text for display and its id for
            // the query step.
            switch (requestCode) {
                case REQUEST_LESSON:
                    mTvLesson.setText(item.getText());
                    item_id=item.getId();
                    break;
                case REQUEST_CLASS:
                    mTvClass.setText(item.getText());
                    class_id=item.getId();
                    break;
                case REQUEST_CITY:
                    mTvAddress.setText(item.getText());
                    city_id=item.getId();
                    break;
                case REQUEST_TRADE:
                    mTvWork.setText(item.getText());
                    work_id=item.getId();
                    break;
                case REQUEST_GOOD:
                    mTvNice.setText(item.getText());
                    shanchang_id=item.getId();
                    break;
                case REQUEST_HOBBY:
                    mTvHobby.setText(item.getText());
                    like_id=item.getId();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Only the back key clears the stored selections. The event still goes to the
            // superclass, so back keeps working.
            Ex.Perference(mActivity).clearByPre("Selects");
        }
        return super.onKeyDown(keyCode, event);
    }
}
