/*
 * Lists audio MediaModel items in square cells, lets the user pick up to checkSize of them and
 * marks one as playing. checkData holds the picked items in the order they were picked.
 * playPosition holds the index shown with the pause icon, or -1 for none. Tapping the check icon
 * runs updateCheck. Tapping the play icon only reports to the listener, and the pause icon moves
 * only when updatePlayPosition is called.
 */
package com.lu.lu.ping.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lu.lu.ping.R;
import com.lu.lu.ping.entity.MediaModel;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class PickerAudioAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    private final ArrayList<MediaModel> checkData;
    private Listener mListener;
    /**
     * size is the cell side in pixels. It is computed on the first bind and reused for every later
     * row.
     */
    private int playPosition, size;
    private final int checkSize;

    public PickerAudioAdapter(List<MediaModel> data, int checkSize) {
        super(R.layout.item_picker_audio, data);
        checkData = new ArrayList<>();
        playPosition = -1;
        size = 0;
        this.checkSize = checkSize;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MediaModel item) {
        // Four cells share the screen width minus 25 dp. For example, a 1080 px screen with 25 dp
        // = 75 px gives (1080 - 75) / 4 = 251 px, using integer division.
        if (size == 0)
            size = (QMUIDisplayHelper.getScreenWidth(getContext()) - QMUIDisplayHelper.dp2px(getContext(), 25)) / 4;
        helper.getView(R.id.v_item1).getLayoutParams().height = size;
        helper.getView(R.id.v_item2).getLayoutParams().height = size;

        ImageView imageView1 = helper.getView(R.id.iv_item1);
        ImageView imageView2 = helper.getView(R.id.iv_item2);

        final int position = getItemPosition(item);
        if (position == playPosition) {
            imageView1.setImageResource(R.mipmap.ic_picker_audio_pause);
        } else {
            imageView1.setImageResource(R.mipmap.ic_picker_audio_play);
        }

        // contains compares items with MediaModel's equals.
        if (checkData.contains(item)) {
            imageView2.setImageResource(R.mipmap.ic_picker_audio_check);
        } else {
            imageView2.setImageResource(R.mipmap.ic_picker_audio_check_f);
        }
        helper.setText(R.id.tv_item, item.getDuration());
        imageView2.setOnClickListener(view -> updateCheck(position));

        if (null != mListener) {
            // playPosition is read when the click happens, so the listener receives the index
            // playing at that moment as its old position.
            imageView1.setOnClickListener(v -> mListener.onPlay(item, playPosition, position));
        }
    }

    private void updateCheck(final int position) {
        MediaModel item = getItem(position);
        if (checkData.contains(item)) {
            checkData.remove(item);
        } else {
            // When the list is full, the most recently added item is dropped to make room. For
            // example, with checkSize 2 and picks [A, B], picking C gives [A, C] and rebinds B's
            // row.
            if (checkData.size() == checkSize) {
                MediaModel oldModel = checkData.get(checkSize - 1);
                int oldPosition = getItemPosition(oldModel);
                checkData.remove(oldModel);
                notifyItemChanged(oldPosition);
            }
            checkData.add(item);
        }
        notifyItemChanged(position);
    }

    /**
     * The old and new rows are both rebound, and -1 is skipped on either side. Passing -1 clears
     * the playing mark.
     */
    public void updatePlayPosition(int position) {
        int oldPosition = playPosition;
        playPosition = position;
        if (oldPosition != -1)
            notifyItemChanged(oldPosition);
        if (playPosition != -1)
            notifyItemChanged(playPosition);
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public ArrayList<MediaModel> getCheckData() {
        return checkData;
    }

    public interface Listener {
        void onPlay(MediaModel mediaModel, int oldPosition, int position);
    }

    public PickerAudioAdapter setListener(Listener listener) {
        mListener = listener;
        return this;
    }
}
