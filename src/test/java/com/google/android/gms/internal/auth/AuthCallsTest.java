/*
 * Drives the auth client's calls under Robolectric and checks how each returned Task settles from
 * the service's reply. Two calls succeed with a null result, while three fail with
 * SIGN_IN_REQUIRED carried in an ApiException. It also checks that zzv builds a zzi client only
 * for DefaultOptions. Finally, it checks that clearing zzdd's cache sends the next lookup through
 * creation, which throws.
 */
package com.google.android.gms.internal.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ClientApi;
import unnamed.ClientConfig;
import unnamed.ServiceRequest;

@RunWith(RobolectricTestRunner.class)
public class AuthCallsTest {
    /**
     * Robolectric's application context, shared by every client built in these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachCallReachesTheAuthServiceAndItsTaskCompletesFromTheReply() {
        zzg auth = new zzab(context);
        Account account = new Account("someone@example.com", "com.google");
        // The stand-in service has no account: a success status gives a result, the others fail.
        for (Task task : new Task[] {auth.zze("token"), auth.zza(new zzbw())}) {
            assertTrue(task.isSuccessful());
            assertNull(task.getResult());
        }
        for (Task task : new Task[] {auth.zzc(account, "oauth2:email", new Bundle()), auth.zzd(account),
                auth.zzb(new ServiceRequest())}) {
            // The cast assumes every failure arrives as an ApiException; any other exception type
            // would throw ClassCastException here rather than fail the assertion.
            assertEquals(CommonStatusCodes.SIGN_IN_REQUIRED, ((ApiException) task.getException()).getStatusCode());
        }
    }

    @Test
    public void zzvBuildsAnAuthClientForDefaultOptionsOnly() {
        ClientApi.Client client = new zzv().buildClient(context, context.getMainLooper(), new ClientConfig(),
                new ClientApi.Options.DefaultOptions(), null, null);
        assertTrue(client instanceof zzi);
        // Options other than DefaultOptions are refused by a cast during building, so the failure
        // shows as ClassCastException rather than an argument error.
        assertThrows(ClassCastException.class, () -> new zzv().buildClient(context, context.getMainLooper(),
                new ClientConfig(), new Object(), null, null));
    }

    @Test
    public void zzdClearsItsCacheSoTheNextLookupCreates() {
        // Clearing first makes the lookup miss whatever earlier tests cached, so it always reaches
        // the creating path.
        zzdd.zzc();
        // Creation is the code's own "throw null".
        assertThrows(NullPointerException.class, () -> zzdd.zza(context, "prefs", null));
    }
}
