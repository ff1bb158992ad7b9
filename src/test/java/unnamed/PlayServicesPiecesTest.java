/*
 * Robolectric tests that build the app's Play services and Firebase helpers directly and check
 * them through their results on the JVM. Most tests make fresh objects and share only the
 * application context. The parcel test alone depends on order: it writes several objects into one
 * Parcel and must read them back in the same sequence. Listener, auth and dialog tests observe
 * effects through anonymous overrides and lambdas that record calls into local lists and counters.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.base.zam;
import com.google.android.gms.internal.base.zao;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesPiecesTest {
    /**
     * Robolectric's application, used as the Context by every test; its main looper is what the
     * sign-in client is built on.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void signInBuilderBuildsASignInClientAndAnswersImpliedScopes() {
        Scope email = new Scope("email");
        GoogleSignInOptions options = new GoogleSignInOptions(email);
        SignInClientBuilder builder = new SignInClientBuilder();
        // Only the type of the returned client is checked; the two trailing arguments are passed
        // as null.
        ClientApi.Client client = builder.buildClient(context, context.getMainLooper(), new ClientConfig(), options, null, null);
        assertTrue(client instanceof SignInServiceClient);
        // The implied scopes must equal exactly the options' single scope, and null options must
        // give an empty list rather than null.
        assertEquals(Collections.singletonList(email), builder.getImpliedScopes(options));
        assertTrue(builder.getImpliedScopes(null).isEmpty());
    }

    @Test
    public void clientTaskHandlerRegistersAndRecordsOnlyKeyedListeners() {
        // One feature at version 2; the handler must hand back this very array, which is compared
        // by identity.
        Feature[] features = {new Feature("listener", 2L)};
        ClientApi.Client client = new ClientApi.Client() {};
        List<ClientApi.Client> registeredOn = new ArrayList<>();
        ListenerSlot.Key key = new ListenerSlot.Key();
        // Runs the same flow once with a key and once with null, so both registration paths share
        // one client.
        for (ListenerSlot.Key each : new ListenerSlot.Key[] {key, null}) {
            // The override records the client it ran on and completes the task, so a successful
            // task proves register was called.
            ListenerRegistration registration = new ListenerRegistration(new ListenerRegistration.RegisterMethod(each, features, true) {
                @Override
                public void register(ClientApi.Client on, TaskCompletionSource source) {
                    registeredOn.add(on);
                    source.setResult(true);
                }
            });
            ConnectedClient connection = new ConnectedClient(client);
            TaskCompletionSource source = new TaskCompletionSource();
            ClientTaskHandler handler = new ClientTaskHandler(registration, source);
            assertSame(features, handler.getRequiredFeatures(connection));
            assertTrue(handler.shouldResolveFeatures(connection));
            handler.execute(connection);
            assertTrue(source.getTask().isSuccessful());
            // A keyed registration must be stored under its key on the connection; a null key
            // leaves the map empty even though register still ran.
            assertEquals(each == null ? Collections.emptyMap() : Collections.singletonMap(key, registration),
                    connection.getRegistrations());
        }
        // Both passes must have registered on the same client, in order.
        assertEquals(List.of(client, client), registeredOn);
    }

    @Test
    public void parcelablesSurviveARoundTripAndSkipUnknownFields() {
        // All objects go back to back into one parcel, so the reads must follow the write order:
        // boolean, data, code, hand-built object, raw int.
        Parcel parcel = Parcel.obtain();
        new BooleanParcelable(true).writeToParcel(parcel, 0);
        new ParcelData(true, "fax", 3, 4).writeToParcel(parcel, 0);
        CodedValue.FAILED.writeToParcel(parcel, 0);
        // Fields in another order, with one the reader does not know.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // Ids 4 and 2 land in fourthValue and text, as the asserts show; id 9 must be skipped
        // using the length in its field header.
        SafeParcelWriter.writeInt(parcel, 4, 7);
        SafeParcelWriter.writeString(parcel, 9, "unknown", false);
        SafeParcelWriter.writeString(parcel, 2, "kept", false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        // A bare int after the object, which CodedValue cannot map, so the last read must fail.
        parcel.writeInt(99);
        // Writing leaves the position at the end; reads start only after rewinding.
        parcel.setDataPosition(0);

        // BooleanParcelable is compared by equals, while CodedValue.FAILED must come back as the
        // same instance.
        assertEquals(new BooleanParcelable(true), BooleanParcelable.CREATOR.createFromParcel(parcel));
        ParcelData data = ParcelData.CREATOR.createFromParcel(parcel);
        assertTrue(data.flag);
        assertEquals("fax", data.text);
        assertEquals(3, data.thirdValue);
        assertEquals(4, data.fourthValue);
        assertSame(CodedValue.FAILED, CodedValue.CREATOR.createFromParcel(parcel));
        // Fields absent from the hand-built object keep their defaults, false and 0.
        data = ParcelData.CREATOR.createFromParcel(parcel);
        assertFalse(data.flag);
        assertEquals("kept", data.text);
        assertEquals(0, data.thirdValue);
        assertEquals(7, data.fourthValue);
        // The creator is expected to wrap UnknownCodeException as the cause of a RuntimeException,
        // not throw it bare.
        try {
            CodedValue.CREATOR.createFromParcel(parcel);
            throw new AssertionError("unknown code read");
        } catch (RuntimeException expected) {
            assertTrue(expected.getCause() instanceof CodedValue.UnknownCodeException);
        }
        parcel.recycle();
    }

    @Test
    public void authStateCallbacksRefreshOnMatchingIdAndSignOutOnSessionFailures() {
        AuthUser user = new AuthUser("User-1");
        int[] reloads = {0};
        // The G0 override only counts calls, so the effect of onSuccess is read from reloads[0].
        FirebaseAuth auth = new FirebaseAuth(user) {
            @Override
            public void G0() {
                reloads[0]++;
            }
        };
        // A different id must not lead to a G0 call.
        new AuthStateCallbacks(auth, new AuthUser("user-2")).onSuccess();
        assertEquals(0, reloads[0]);
        // The auth's user is "User-1", so a reload here means the ids are expected to match
        // regardless of case.
        new AuthStateCallbacks(auth, new AuthUser("user-1")).onSuccess();
        assertEquals(1, reloads[0]);
        // A null user on the auth side must not throw; nothing else is asserted.
        new AuthStateCallbacks(new FirebaseAuth(null), user).onSuccess();

        // This status code must leave l0(auth) returning the same user.
        new AuthStateCallbacks(auth, user).onFailure(new Status(17020));
        assertSame(user, FirebaseAuth.l0(auth));
        // Each code gets a fresh auth, because a failure with these codes is expected to leave l0
        // returning null.
        for (int code : new int[] {17011, 17021, 17005}) {
            auth = new FirebaseAuth(user);
            new AuthStateCallbacks(auth, user).onFailure(new Status(code));
            assertNull(FirebaseAuth.l0(auth));
        }
    }

    @Test
    public void zaoRegistersAnExportedReceiverThatGetsBroadcasts() {
        List<Intent> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        };
        // The receiver is found by identity among Robolectric's registered receivers, and its
        // flags must equal RECEIVER_EXPORTED exactly.
        zao.zaa(context, receiver, new IntentFilter("io.renvenia.fax.TEST"));
        assertEquals(Context.RECEIVER_EXPORTED, shadowOf(context).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver == receiver).findFirst().get().flags);
        context.sendBroadcast(new Intent("io.renvenia.fax.TEST"));
        // The broadcast is delivered on the main looper, so it arrives only after idling it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }

    @Test
    public void zamKeepsTenEntries() {
        // Twelve puts against a limit of ten: the two earliest keys, 0 and 1, are expected to be
        // gone (only 1 is checked), and the newest, 11, kept.
        zam cache = new zam();
        for (int i = 0; i < 12; i++) {
            cache.put(i, "entry " + i);
        }
        assertEquals(10, cache.size());
        assertFalse(cache.containsKey(1));
        assertTrue(cache.containsKey(11));
    }

    @Test
    public void dispatchRunnableAndDialogDismisserWorkThroughTheirOwners() {
        Object target = new Object();
        List<Object> dispatched = new ArrayList<>();
        // The runnable must pass the dispatcher's target to the consumer exactly once.
        new DispatchRunnable(new ServiceDispatcher(target), dispatched::add).run();
        assertEquals(List.of(target), dispatched);

        // The dialog needs a created activity as its context so that show works under Robolectric.
        Dialog dialog = new Dialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
        int[] released = {0};
        DialogHolder holder = new DialogHolder(() -> released[0]++);
        new DialogDismisser(holder, dialog).execute();
        assertFalse(dialog.isShowing());
        // A second dismiss of an already hidden dialog must still release through the holder,
        // bringing the count to 2.
        new DialogDismisser(holder, dialog).execute();
        assertEquals(2, released[0]);
    }
}
