package chat.views;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * Records a voice message (AAC in an .m4a file): Record starts, Stop hands the file to the
 * RecordListener, whose sender calls onSendComplete when the upload is done; Cancel drops it.
 */
public class RecorderFragment extends Fragment {

    public interface RecordListener {
        void onRecorded(View view, File audioFile, String filename, SendCallbacks.SendCallback callback);
    }

    private RecordListener recordListener;
    private MediaRecorder recorder;
    private File audioFile;

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        Button record = new Button(requireContext());
        Button cancel = new Button(requireContext());
        record.setText("Record");
        cancel.setText("Cancel");
        layout.addView(record, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        record.setOnClickListener(v -> {
            if (recorder == null) {
                if (startRecording()) record.setText("Stop");
            } else {
                stopRecording();
                record.setText("Record");
                if (recordListener != null && audioFile != null) {
                    recordListener.onRecorded(v, audioFile, audioFile.getName(), new SendCallbacks.SendCallback() {
                        @Override
                        public void onSendResult(String result) {
                            onSendComplete();
                        }

                        @Override
                        public void onSendError(Exception e) {
                            Toast.makeText(v.getContext(), "Send failed：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        cancel.setOnClickListener(v -> {
            stopRecording();
            onSendComplete();
        });
        return layout;
    }

    private boolean startRecording() {
        audioFile = new File(requireContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(audioFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            return true;
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            Toast.makeText(requireContext(), "Something went wrong: Recording error.", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    private void stopRecording() {
        if (recorder == null) return;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped too soon after start: the file holds no audio
            audioFile.delete();
            audioFile = null;
        }
        recorder.release();
        recorder = null;
    }

    /**
     * Closes the recorder once its file is sent.
     */
    public void onSendComplete() {
        if (isAdded()) getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        stopRecording();
        super.onDestroyView();
    }
}
