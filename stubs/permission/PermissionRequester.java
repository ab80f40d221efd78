package permission;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the premium helper's permission requester (not served), under readable names.
 * Build it as a field of the activity (before it starts): it registers a RequestMultiplePermissions
 * launcher. request(): all granted -> onGranted; a permission that wants a rationale and a
 * rationale callback -> onRationale (showRationale asks again from its positive button);
 * otherwise the system request. After the answer: all granted -> onGranted; else the denied ones
 * that the system will no longer ask for -> onPermanentlyDenied (flag: true when none of them
 * wanted a rationale before the request, so the settings screen is the only way), the rest ->
 * onDenied.
 */
public class PermissionRequester {

    public interface GrantedCallback {
        void onGranted(PermissionRequester requester);
    }

    public interface DeniedCallback {
        void onDenied(PermissionRequester requester, Map<String, Boolean> result);
    }

    public interface RationaleCallback {
        void onRationale(PermissionRequester requester, List<String> permissions);
    }

    public interface PermanentlyDeniedCallback {
        void onPermanentlyDenied(PermissionRequester requester, Map<String, Boolean> result, Boolean showSettings);
    }

    private final AppCompatActivity activity;
    private final String[] permissions;
    private final ActivityResultLauncher<String[]> launcher;
    private GrantedCallback granted;
    private DeniedCallback denied;
    private RationaleCallback rationale;
    private PermanentlyDeniedCallback permanentlyDenied;
    private boolean rationaleBefore;

    public PermissionRequester(AppCompatActivity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
        this.launcher = activity.registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);
    }

    public PermissionRequester onGranted(GrantedCallback callback) {
        granted = callback;
        return this;
    }

    public PermissionRequester onDenied(DeniedCallback callback) {
        denied = callback;
        return this;
    }

    public PermissionRequester onRationale(RationaleCallback callback) {
        rationale = callback;
        return this;
    }

    public PermissionRequester onPermanentlyDenied(PermanentlyDeniedCallback callback) {
        permanentlyDenied = callback;
        return this;
    }

    public boolean hasPermission() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void request() {
        if (hasPermission()) {
            if (granted != null) granted.onGranted(this);
            return;
        }
        List<String> wanting = rationaleList();
        rationaleBefore = !wanting.isEmpty();
        if (rationaleBefore && rationale != null) {
            rationale.onRationale(this, wanting);
        } else {
            launcher.launch(permissions);
        }
    }

    private List<String> rationaleList() {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                list.add(permission);
            }
        }
        return list;
    }

    private void onResult(Map<String, Boolean> result) {
        Map<String, Boolean> all = new LinkedHashMap<>();
        boolean allGranted = true;
        boolean permanent = false;
        for (String permission : permissions) {
            boolean ok = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            all.put(permission, ok);
            if (!ok) {
                allGranted = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    permanent = true;
                }
            }
        }
        if (allGranted) {
            if (granted != null) granted.onGranted(this);
        } else if (permanent && permanentlyDenied != null) {
            permanentlyDenied.onPermanentlyDenied(this, all, !rationaleBefore);
        } else if (denied != null) {
            denied.onDenied(this, all);
        }
    }

    /** Explains why; the positive button asks the system again. */
    public void showRationale(int title, int message, int positive) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, (dialog, which) -> launcher.launch(permissions))
                .show();
    }

    /** The positive button opens this app's page in the system settings. */
    public void showSettingsDialog(int title, int message, int positive, int negative) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton(negative, null)
                .show();
    }
}
