/*
 * Shows a web page inside an alert dialog and, when the dialog is dismissed, hands the page's
 * visible text back to a registered listener. onCreateDialog builds the WebView, registers the
 * JavaScript bridge and loads url, and onStart then sizes the window to a fraction of the screen.
 * Depending on type, link clicks either stay inside the dialog or go to an external viewer. On
 * dismissal a script reads the document text and calls back through InJavaScriptLocalObj to
 * mListener, so the listener has to be set before the dialog closes. hexToBytes and isSSLCertOk
 * compare a certificate's SHA-256 digest against a hex string.
 */
package com.torlavik.cht.chttrains.dialogfragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;

import com.torlavik.cht.chttrains.R;
import com.torlavik.cht.chttrains.config.IConfig;
import com.torlavik.cht.chttrains.dialogfragment.util.OsUtils;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

public class handleDialogFragment extends DialogFragment {
    private String reStr = "";
    private WebView webView;
    /**
     * Page to show. It must be assigned before onCreateDialog runs, and an empty value loads
     * nothing.
     */
    public String url = "";
    /**
     * Selects how shouldOverrideUrlLoading handles links; the default keeps links inside the
     * dialog.
     */
    private String type = IConfig.QUESTIONS_AND_SUGGESTIONS;
    private handleDialogFragment.onDismissViewClickListener mListener;

    /**
     * Decodes two lowercase hex digits per byte, so "0a1f" gives {10, 31}. Uppercase letters,
     * spaces or any other character make it return null, as do null and blank input. With an odd
     * length the last digit is ignored.
     */
    public byte[] hexToBytes(String hex) {
        if (hex != null && hex.trim().length() != 0) {
            byte[] bytes = new byte[hex.length() / 2];
            char[] chars = hex.toCharArray();

            for (int i = 0; i < bytes.length; ++i) {
                int high = "0123456789abcdef".indexOf(chars[i * 2]);
                int low = "0123456789abcdef".indexOf(chars[i * 2 + 1]);
                if (high == -1 || low == -1) {
                    return null;
                }

                bytes[i] = (byte) ((high << 4) | low);
            }

            return bytes;
        } else {
            return null;
        }
    }

    // Compares the SHA-256 of the certificate's encoding with the given hex digest.
    public boolean isSSLCertOk(SslCertificate certificate, String expectedHash) {
        // A null result here makes the final comparison false rather than throwing.
        byte[] expected = this.hexToBytes(expectedHash);
        // The saved Bundle carries the certificate's encoded bytes under the key read below; if
        // either the Bundle or the bytes are missing, the check fails.
        Bundle state = SslCertificate.saveState(certificate);
        if (state != null) {
            byte[] encoded = state.getByteArray("x509-certificate");
            if (encoded != null) {
                Certificate x509;
                try {
                    x509 = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(encoded));
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

                try {
                    // Hashes the certificate's re-encoded form, so expectedHash must be the
                    // 64-character lowercase hex SHA-256 of that encoding.
                    byte[] digest = MessageDigest.getInstance("SHA-256").digest(((X509Certificate) x509).getEncoded());
                    return Arrays.equals(digest, expected);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        View view = this.getActivity().getLayoutInflater().inflate(R.layout.act_handlewebview, (ViewGroup) null);
        this.webView = (WebView) view.findViewById(R.id.HandleWeb_view);
        // Exposes the bridge as window.java_obj, which is the name the script in onDismiss calls.
        this.webView.addJavascriptInterface(new handleDialogFragment.InJavaScriptLocalObj(), "java_obj");
        builder.setView(view).setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handleDialogFragment.this.onDestroyView();
            }
        });
        WebSettings settings = this.webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        // Any URL containing "https" gets a client that also cancels certificate errors; otherwise
        // the two clients handle links the same way.
        if (this.url.contains("https")) {
            this.webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Certificate errors are never ignored; the load is cancelled.
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String link) {
                    if (handleDialogFragment.this.type.equals(IConfig.QUESTIONS_AND_SUGGESTIONS)) {
                        if (!link.contains("sendmessage")) {
                            handleDialogFragment.this.webView.loadUrl(link);
                        }
                    } else {
                        Uri uri = Uri.parse(link);
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        handleDialogFragment.this.startActivity(intent);
                    }

                    return true;
                }
            });
        } else {
            this.webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String link) {
                    if (handleDialogFragment.this.type.equals(IConfig.QUESTIONS_AND_SUGGESTIONS)) {
                        if (!link.contains("sendmessage")) {
                            handleDialogFragment.this.webView.loadUrl(link);
                        }
                    } else {
                        Uri uri = Uri.parse(link);
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        handleDialogFragment.this.startActivity(intent);
                    }

                    return true;
                }
            });
        }

        if (this.url.length() > 0) {
            this.webView.loadUrl(this.url);
        }

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The script passes the page's visible text to getSource as the dialog is torn down, and
        // the result reaches mListener asynchronously.
        this.webView.loadUrl("javascript:window.java_obj.getSource(document.documentElement.innerText);void(0)");
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.resizeDialogFragment();
    }

    private void resizeDialogFragment() {
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = this.getDialog().getWindow().getAttributes();
            // Multiplying before dividing keeps integer precision: a 1920 by 1080 screen gives
            // 1920 * 25 / 32 = 1500 high and 1080 * 8 / 9 = 960 wide.
            attributes.height = OsUtils.getScreenHeight(this.getActivity()) * 25 / 32;
            attributes.width = OsUtils.getScreenWidth(this.getActivity()) * 8 / 9;
            if (window != null) {
                window.setLayout(attributes.width, attributes.height);
            }

        }
    }

    /**
     * Stores the listener that getSource calls; it has to be set before the dialog is dismissed.
     */
    public void setOnItemClickListener(handleDialogFragment.onDismissViewClickListener mListener) {
        this.mListener = mListener;
    }

    public interface onDismissViewClickListener {
        void onDismisshandle(String source);
    }

    public final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void getSource(String source) {
            handleDialogFragment.this.mListener.onDismisshandle(source);
        }
    }
}
