/*
 * Shows one chat as rows of text and sends new messages. Opening the view loads the history with
 * chatMessages for the receiver given in the arguments, and sending posts sendMessage. Both
 * requests use the Messages callback, which redraws the whole list from any list reply and ignores
 * plain or failed replies. The static chatUserId holds the open chat's user id only while this
 * view exists.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.ApiCallback;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppConstants;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.PrefUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.base.BaseFragment;

/**
 * The chat with one user (arguments user_id, user_name): its messages and a box to send one.
 * chatUserId holds the id of the open chat, and "" while none is open.
 */
public class ChatFragment extends BaseFragment {
    public static String chatUserId = "";
    private ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        // Set on each view creation, so a second chat that opens overwrites the first one's id.
        chatUserId = getArguments().getString("user_id");
        ((TextView) view.findViewById(R.id.title)).setText(getArguments().getString("user_name"));
        list = view.findViewById(R.id.listview);
        final EditText message = view.findViewById(R.id.message_edit);
        view.findViewById(R.id.Goback).setOnClickListener(v -> getActivity().onBackPressed());
        view.findViewById(R.id.send_btn).setOnClickListener(v -> {
            String text = message.getText().toString().trim();
            // Input made only of whitespace sends nothing.
            if (text.isEmpty()) return;
            // The box is cleared at once, before the reply arrives.
            message.setText(null);
            AppUtils.post(getActivity(), "api/sendMessage", AppUtils.params("receiver_id", chatUserId, "message", text), new Messages());
        });
        AppUtils.post(getActivity(), "api/chatMessages", AppUtils.params("receiver_id", chatUserId), new Messages());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reset so that a closed chat is no longer taken as open.
        chatUserId = "";
    }

    private class Messages implements ApiCallback {
        @Override
        public void onSuccess(String response) {
        }

        @Override
        public void onFailure(String error) {
        }

        @Override
        public void onListLoaded(ArrayList messages) {
            // The reply can arrive after the fragment has left its activity, and is then dropped.
            if (getActivity() == null) return;
            String me = PrefUtils.getString(getActivity(), AppConstants.USER_ID_KEY, "");
            ArrayList<String> rows = new ArrayList<>();
            for (Object m : messages) {
                JSONObject message = (JSONObject) m;
                // A sender_id of "7" with a stored id of "7" gives "Me: hello"; any other sender
                // shows the bare text.
                rows.add((me.equals(message.optString("sender_id")) ? "Me: " : "") + message.optString("message"));
            }
            // A new adapter replaces all rows with the reply's list each time.
            list.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_text, rows));
        }
    }
}
