/*
 * Lists the social services the user has connected and those they can still connect, and opens
 * login or settings on a tap. onCreateView creates the adapter and starts watching the remote
 * services.json file and the current user. onLoaded parses and filters the file, keeps the
 * services list and posts the built rows to the main thread. Account added or removed messages
 * rebuild the rows from that kept list. buildServiceList is shared by both paths, and
 * onDestroyView removes both registrations made in onCreateView.
 */
package flipboard.gui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.FlipboardFragment;
import flipboard.activities.ServiceLoginActivity;
import flipboard.activities.ServiceSettingsActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.ContentDrawerListItemAdapter;
import flipboard.gui.FLToast;
import flipboard.io.NetworkManager;
import flipboard.json.JSONParser;
import flipboard.objs.ConfigService;
import flipboard.objs.ConfigServices;
import flipboard.objs.ContentDrawerListItem;
import flipboard.objs.ContentDrawerListItemHeader;
import flipboard.service.Account;
import flipboard.service.ContentDrawerHandler;
import flipboard.service.FlipboardManager;
import flipboard.service.RemoteWatchedFile;
import flipboard.service.RemoteWatchedFile$Observer;
import flipboard.service.User;
import flipboard.service.User$Message;
import flipboard.util.Log;
import flipboard.util.Observer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SocialNetworksFragment extends FlipboardFragment implements AdapterView.OnItemClickListener, RemoteWatchedFile$Observer, Observer {
    /**
     * Filled on the main thread, both after the file loads and after account changes.
     */
    ContentDrawerListItemAdapter<ContentDrawerListItem> adapter;
    private RemoteWatchedFile servicesFile;
    /**
     * Last filtered service list from services.json; null until the first onLoaded call.
     */
    List<ConfigService> services;

    /**
     * Only account added and removed messages matter here; the rebuild is posted to the main
     * thread.
     */
    @Override
    public final void onUpdate(Object observed, Object message, Object arg) {
        User$Message msg = (User$Message) message;
        if (msg == User$Message.ACCOUNT_ADDED || msg == User$Message.ACCOUNT_REMOVED) {
            FlipboardManager.instance.runOnMainThread(new SocialNetworksFragment$2(this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The file watcher and the user observer registered here are removed again in onDestroyView,
     * so these two must stay paired.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FlipboardActivity activity = (FlipboardActivity) getActivity();
        ListView listView = (ListView) View.inflate(activity, R.layout.right_drawer_fragment, null);
        this.adapter = new ContentDrawerListItemAdapter(activity);
        listView.setAdapter(this.adapter);
        this.servicesFile = FlipboardManager.instance.watchRemoteFile("services.json", (RemoteWatchedFile$Observer) this);
        FlipboardManager.instance.currentUser.addObserver(this);
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.servicesFile.removeObserver(this);
        FlipboardManager.instance.currentUser.removeObserver(this);
    }

    /**
     * A parse failure is logged and then rethrown to the caller of onLoaded. In that case services
     * and the list keep their previous values.
     */
    @Override
    public final void onLoaded(String id, byte[] data, boolean freshlyDownloaded) throws IOException {
        try {
            ConfigServices configServices = new JSONParser(data).readConfigServices();
            FlipboardManager flipboardManager = FlipboardManager.instance;
            this.services = FlipboardManager.filterServices(configServices.services);
            final List<ContentDrawerListItem> newList = buildServiceList(this.services);
            FlipboardManager.instance.runOnMainThread(new SocialNetworksFragment$1(this, newList));
        } catch (IOException ex) {
            Log.mainLog.error("failed to parse services.json: %-E", ex);
            throw ex;
        }
    }

    @Override
    public final void onMaintenance(String id) {
        Log logger = Log.mainLog;
    }

    @Override
    public final void onError(String id) {
        Log logger = Log.mainLog;
    }

    /**
     * Connected services go first under a "connected profiles" header, and the rest under a
     * "connect from store" header. Example: twitter (connected), facebook, flipboard and
     * googlereader (neither connected), all shown in the menu, give [connected header, twitter
     * copy, store header, facebook].
     */
    static List<ContentDrawerListItem> buildServiceList(List<ConfigService> services) {
        List<ConfigService> listToDisplay = new ArrayList(services.size());
        for (ConfigService cs : services) {
            // Candidates for the store group are services marked for the menu, other than
            // "flipboard". A connected service is listed even if it is not marked for the menu.
            if (cs.showInMenu && !cs.serviceId.equals("flipboard")) {
                listToDisplay.add(cs);
            }
        }
        List<ContentDrawerListItem> newList = new ArrayList(services.size());
        boolean addedHeader = false;
        User user = FlipboardManager.instance.currentUser;
        for (ConfigService service : services) {
            Account account = user.getAccountByService(service.serviceId);
            Log log = ContentDrawerHandler.logger;
            Object[] logArgs = new Object[2];
            logArgs[0] = service.serviceId;
            logArgs[1] = Boolean.valueOf(account != null);
            // An unconnected "googlereader" service is never offered.
            if (account == null && service.serviceId.equals("googlereader")) {
                listToDisplay.remove(service);
            } else if (account != null && !service.serviceId.equals("flipboard")) {
                // The connected row is a copy, so the shared ConfigService stays unchanged. If the
                // avatar URL or the username is null, String.valueOf turns it into the text
                // "null".
                ConfigService connectedService = service.copyService();
                connectedService.label = String.valueOf(account.service.getAvatarUrl());
                connectedService.hidden = true;
                connectedService.subtitle = String.valueOf(account.service.username);
                if (!addedHeader) {
                    newList.add(new ContentDrawerListItemHeader(String.valueOf(FlipboardApplication.instance.getString(R.string.left_nav_header_settings_connected_profiles)), null));
                    addedHeader = true;
                }
                newList.add(connectedService);
                listToDisplay.remove(service);
            }
        }
        // The store header is left out when every candidate is already connected or removed.
        if (listToDisplay.size() > 0) {
            newList.add(new ContentDrawerListItemHeader(FlipboardApplication.instance.getString(R.string.left_nav_header_settings_connect_from_store), null));
            newList.addAll(listToDisplay);
        }
        return newList;
    }

    /**
     * An unconnected service starts login only when the network is usable, otherwise it shows a
     * failure toast. A connected one opens its settings screen with the account's title, avatar,
     * username and service id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConfigService service = (ConfigService) this.adapter.getItemAt(position);
        Account account = FlipboardManager.instance.currentUser.getAccountByService(service.serviceId);
        if (account == null) {
            if (NetworkManager.instance.isNetworkUsable()) {
                Intent intent = new Intent(getActivity(), ServiceLoginActivity.class);
                intent.putExtra("service", service.serviceId);
                intent.putExtra("extra_content_discovery_from_source", "usageSocialLoginOriginSocialPane");
                startActivity(intent);
                return;
            }
            FLToast.showFailureToast((FlipboardActivity) getActivity(), getString(R.string.toast_connection_connected_to_wifi_before_connecting_account));
            return;
        }
        Intent i = new Intent(getActivity(), ServiceSettingsActivity.class);
        i.putExtra("account_name", service.getDisplayTitle());
        i.putExtra("account_image", account.service.getAvatarUrl());
        i.putExtra("account_username", account.service.username);
        i.putExtra("account_id", service.serviceId);
        startActivity(i);
    }
}
