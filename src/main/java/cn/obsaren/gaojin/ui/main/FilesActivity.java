/*
 * Lists the files attached to a project and lets the user pick some to forward. exInitView
 * finishes the screen when no projectId extra was passed, otherwise it requests the list;
 * onSuccess turns the Page array of the response into FileBean rows for the inner adapter. Tapping
 * a row toggles that bean's isSelect flag, and submitClick collects the selected message ids into
 * mSelectedFileIds before starting the forward request, whose parameters onStart builds from that
 * field and the current user id. A successful forward shows a toast and closes the screen.
 */
package cn.obsaren.gaojin.ui.main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.obsaren.gaojin.base.GJBaseActivity;
import cn.obsaren.gaojin.core.GJApplication;
import cn.obsaren.gaojin.entry.FileBean;
import cn.obsaren.gaojin.entry.ResultNet;
import cn.obsaren.gaojin.mgr.MgrNet;
import cn.obsaren.gaojin.ui.StringUtils;
import cn.obsaren.gaojin.utils.FileUtils;

import com.ex.lib.core.ible.ExNetIble;
import com.ex.lib.core.ible.ExReceiverIble;
import com.ex.lib.core.utils.Ex;
import com.ex.lib.ext.utils.Json2Bean;
import com.ex.lib.ext.xutils.annotation.ViewInject;
import com.google.gson.Gson;
import com.obsaren.chuangxiangjia.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件显示界面
 */
public class FilesActivity extends GJBaseActivity implements ExNetIble, ExReceiverIble {

    /**
     * Project id from the launching Intent; an empty value makes exInitView finish the screen.
     */
    private String projectId;
    /**
     * vipId is the current user's id, sent with the forward request.
     */
    private String vipId, fileMsgId;
    @ViewInject(R.id.listview)
    ListView mListView;
    /**
     * Request codes handed back to onStart and onSuccess to choose the parameters and the handler.
     */
    private final static int WHAT_GET_FILES = 0x0;
    private final static int WHAT_FORWARD_MSG = 0x1;

    @ViewInject(R.id.empty_data)
    TextView mEmptyData;


    private FileAdapter mAdapter;
    private List<FileBean> mList;
    /**
     * Set by submitClick just before the forward request starts, so onStart reads the current
     * selection.
     */
    private List<String> mSelectedFileIds;

    @Override
    protected void exInitAfter() {
        super.exInitAfter();
    }

    @Override
    protected void exInitBundle() {
        initIble(this, this);
        projectId = getIntent().getStringExtra("projectId");
        vipId = GJApplication.newInstance().getUserId_2();
        super.exInitBundle();
    }

    @Override
    protected int exInitLayout() {
        return R.layout.activity_files;
    }

    @Override
    protected String[] exInitReceiver() {
        return super.exInitReceiver();
    }

    @Override
    protected void exInitView() {
        if (StringUtils.isEmpty(projectId)) {
            this.finish();
            return;
        }
        mListView = findViewById(R.id.listview);
        getFileList();

    }

    @Override
    public Map<String, String> onStart(int what) {
        // Only the forward case uses map; an unknown code returns null.
        Map<String, String> map = null;
        switch (what) {
            case WHAT_GET_FILES:
                return MgrNet.Query().getRoadMessageList(projectId);
            case WHAT_FORWARD_MSG:
                map = MgrNet.Query().forwardMessage(mSelectedFileIds, vipId);

                break;
        }
        return map;
    }

    @Override
    public Map<String, Object> onStartNetParam(int what) {
        return null;
    }

    @Override
    public void onSuccess(int what, String result, boolean hashCache) {
        ResultNet<?> net = Ex.T().getString2Cls(result, ResultNet.class);
        // Failures are ignored here: no toast is shown and the list stays as it was.
        if (net.isSuccess && net.resultCode == 0) {
            switch (what) {
                case WHAT_GET_FILES:
                    try {
                        Gson gson = new Gson();
                        // data is re-serialised to JSON so org.json can pull out the Page array; a
                        // missing Page throws JSONException and shows the empty view.
                        JSONObject jsonObject = new JSONObject(gson.toJson(net.data));
                        String fileList = jsonObject.getJSONArray("Page").toString();
                        mList = Json2Bean.getList(fileList, FileBean.class);
                        // A null list from Json2Bean is replaced by an empty one so the adapter
                        // can count it, and the empty view is shown.
                        if (mList != null) {
                            mEmptyData.setVisibility(View.GONE);
                        } else {
                            mList = new ArrayList<FileBean>();
                            mEmptyData.setVisibility(View.VISIBLE);
                        }
                        mAdapter = new FileAdapter(mList, this);
                        mListView.setAdapter(mAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mEmptyData.setVisibility(View.VISIBLE);
                    }
                    break;
                case WHAT_FORWARD_MSG:
                    Ex.Toast(mActivity).show("上传成功");
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onSuccess(int what, InputStream result, HashMap<String, String> cookies, boolean hashCache) {

    }

    @Override
    public void onError(int what, int e, String message) {

    }

    @Override
    public void onReceiver(Intent intent) {

    }

    public void goBackClick(View v) {
        finish();
    }

    public void submitClick(View view) {
        // mAdapter is null until the list arrives; a null or empty selection shows a toast and
        // sends nothing, and mSelectedFileIds is cleared first so an earlier selection is not
        // forwarded.
        List<String> list = mAdapter == null ? null : mAdapter.getSelectedList();
        mSelectedFileIds = null;
        if (list != null && list.size() > 0) {
            mSelectedFileIds = list;
            startTask("http://gateway.example/ApplicationInterface/Product/Eclub/RoadShowScene/RoadShowSceneGateway.ashx", WHAT_FORWARD_MSG, 102, false);
        } else {
            Ex.Toast(mActivity).show("至少选择一项！");
        }
    }

    public void getFileList() {
        startTask("http://gateway.example/ApplicationInterface/Product/Eclub/RoadShowScene/RoadShowSceneGateway.ashx", WHAT_GET_FILES, 102, false);
    }

    /**
     * Adapter over the FileBean list; selection state lives in each bean's isSelect rather than in
     * the views, so recycled rows show the right mark.
     */
    public class FileAdapter extends BaseAdapter {
        private Context context;

        private LayoutInflater mInfater;
        private List<FileBean> list;

        public FileAdapter(List<FileBean> list, Context context) {
            this.context = context;
            this.mInfater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public FileBean getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder finalHolder;
            // Rows are recycled through a ViewHolder kept in the view's tag, so the child lookups
            // run once per inflated row.
            if (convertView == null) {
                finalHolder = new ViewHolder();
                convertView = mInfater.inflate(R.layout.item_file, null, false);
                finalHolder.img = convertView.findViewById(R.id.file_img);
                finalHolder.file_name = convertView.findViewById(R.id.file_name);
                finalHolder.file_size = convertView.findViewById(R.id.file_size);
                finalHolder.select = convertView.findViewById(R.id.select);
                convertView.setTag(finalHolder);
            } else {
                finalHolder = (ViewHolder) convertView.getTag();
            }
            final FileBean fileBean = getItem(position);

            if (fileBean != null) {
                finalHolder.file_name.setText(fileBean.AttachmentName);
                finalHolder.file_size.setText(FileUtils.getFileSize(fileBean.AttachmentLength));
                // The extension is lower-cased before FileUtils maps it to an icon.
                finalHolder.img.setImageResource(FileUtils.fileExtIcon(fileBean.AttachmentExt.toLowerCase()));
                finalHolder.select.setSelected(fileBean.isSelect);
            }
            // A new listener is set on every bind so a click toggles the bean currently bound to
            // this row, both its mark and its isSelect flag.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalHolder.select.isSelected()) {
                        finalHolder.select.setSelected(false);
                        fileBean.isSelect = false;
                    } else {
                        finalHolder.select.setSelected(true);
                        fileBean.isSelect = true;
                    }
                }
            });

            return convertView;
        }

        /**
         * Returns the MessageId of every bean with isSelect set, in list order; the list is empty
         * when nothing is selected.
         */
        public List<String> getSelectedList() {
            List<String> temp = new ArrayList<String>();
            for (FileBean fileBean : list) {
                if (fileBean.isSelect) {
                    temp.add(fileBean.MessageId);
                }
            }
            return temp;
        }

        public final class ViewHolder {
            public ImageView img;
            public TextView file_name;
            public TextView file_size;
            public ImageView select;
        }
    }
}
