/*
 * A single Runnable carries a kind code and two untyped slots, target and payload, and on run
 * performs one deferred action chosen by that kind. The actions include showing an anchored popup,
 * unregistering or tagging lifecycle callbacks, stopping an activity by reflection, handing a
 * pending fragment to a registry's listener list, finishing a job, posting an event to an
 * EventBus, opening links in a shell activity, and answering WebView permission requests for two
 * WebView engines. Kind 12 announces a saved file and shows a dialog, and any unmatched kind shows
 * a toast. Callers must pair each kind with the target and payload types its case casts to, or run
 * fails with a ClassCastException. Kinds 8 and 9 post a follow-up task to the shell's UI handler
 * when a link cannot be opened.
 */
package app.tasks;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import alerts.DialogBuilder;
import alerts.DialogParams;
import alerts.ShellLink;
import app.browser2.ChromeClient;
import app.browser2.ChromeClient2;
import net.webshell.R;
import browser.app.core.StringDecoder;
import browser.app.core.WebShellActivity;
import bridge.ShellBridge;
import compat.ActivityRecreation;
import app.permissions.PermissionHelper;
import compat.RecreationCallbacks;
import downloads.SaveDialogListener;
import events.Event;
import org.greenrobot.eventbus.EventBus;
import jobs.Job;
import jobs.JobCallback;
import jobs.JobTracker;
import app.webview.WebViewHelper;
import popup.ModelListener;
import popup.PopupModel;
import store.PendingFragment;
import store.Registry;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class DispatchTask implements Runnable {

   /**
    * Selects the case in run. Values 0 through 12 have their own cases, and any other value falls
    * to the toast.
    */
   public final int kind;
   /**
    * The object the action works on. Its type depends on kind and is only checked by the cast in
    * run.
    */
   public final Object target;
   public final Object payload;

   /**
    * Ignores both arguments and does nothing.
    */
   public static void noop(String first, String second) {
   }

   // Returns the input unchanged when it cannot be decoded.
   public static String decodeSegment(String encoded) {
        // Base64-decodes with default flags and keeps the second element of the split text. Any
        // failure, including a split with fewer than two elements, makes the catch return the
        // input unchanged.
        String segment;
        try {
            VelocityTracker.obtain();
            byte[] bytes = Base64.decode(encoded, 0);
            Looper.getMainLooper();
            String text = new String(bytes);
            blank();
            String[] parts = text.split("");
            Looper.getMainLooper();
            segment = parts[1];
        }
        catch(Exception e) {
            blank();
            return encoded;
        }
        blank();
        Locale.getDefault();
        blank();
        Thread.currentThread();
        // Turns each backslash-escaped single quote into a plain quote.
        segment = segment.replace("\\\'", "\'");
        Executors.defaultThreadFactory();
        blank();
        noop("", "");
        blank();
        noop("\n", "\n");
        segment = segment.replace("", "\n");
        ViewConfiguration.getPressedStateDuration();
        blank();
        Thread.currentThread();
        blank();
        segment = segment.replace("", "");
        Looper.getMainLooper();
        blank();
        return segment;
    }

   /**
    * Always returns an empty string, and callers ignore it.
    */
   public static String blank() {
      return "";
   }

   /**
    * Stores the same three fields as the next constructor; only the parameter order differs.
    */
   public DispatchTask(Object payload, Object target, int kind) {
      this.kind = kind;
      this.payload = payload;
      this.target = target;
      blank();
   }

   public DispatchTask(Object target, int kind, Object payload) {
      this.kind = kind;
      this.target = target;
      this.payload = payload;
      blank();
   }

   /**
    * Fixes the kind at 6, with the bus as target and a new Registry as payload, so run posts that
    * registry's next event to this bus.
    */
   public DispatchTask(EventBus bus) {
      this.kind = 6;
      this.target = bus;
      this.payload = new Registry(10);
      blank();
   }

   // Runs the deferred action selected by kind.
   @Override
   public final void run() {
      // Each case casts target and payload to its own types, acts, and returns, so no case falls
      // through.
      switch(this.kind) {
      case 0: {
         // Notifies the model's listener first, whether or not a popup ends up showing.
         PopupHost host = (PopupHost)this.target;
         PopupModel model = host.model;
         if(model != null) {
            ModelListener listener = model.listener;
            if(listener != null) {
               listener.onModelChanged(model);
            }
         }

         View anchorView = host.anchorView;
         // The popup is only touched while the anchor view is attached to a window, which is when
         // it has a window token.
         if(anchorView != null && anchorView.getWindowToken() != null) {
            PopupController popup = (PopupController)this.payload;
            // Shown is true if the popup was already showing or was just shown at offset 0,0. A
            // popup with no anchor stays hidden and is not recorded as active.
            boolean shown = false;
            if(!popup.isShowing()) {
               if(popup.anchor != null) {
                  popup.show(0, 0, false, false);
                  shown = true;
               }
            } else {
               shown = true;
            }

            if(shown) {
               host.activePopup = popup;
            }
         }

         // Cleared on every path, so the open is no longer pending even when nothing was shown.
         host.pendingOpen = null;
         blank();
         return;
      }
      // Stores the target object as the callbacks' token.
      case 1: {
         ((RecreationCallbacks)this.payload).token = this.target;
         blank();
         return;
      }
      // Here the callbacks are the target and the application is the payload, the reverse of their
      // roles in kind 1.
      case 2: {
         Application application = (Application)this.payload;
         RecreationCallbacks callbacks = (RecreationCallbacks)this.target;
         Collections.emptyList();
         application.unregisterActivityLifecycleCallbacks(callbacks);
         blank();
         return;
      }
      case 3: {
         try {
            // Prefers the three-argument method when it was found, passing the token, false, and a
            // decoded string. Otherwise it calls the two-argument stopActivity with the token and
            // false.
            Method stopWithReason = ActivityRecreation.stopWithReason;
            Object token = this.target;
            Object receiver = this.payload;
            if(stopWithReason != null) {
               Object[] args = new Object[3];
               args[0] = token;
               args[1] = Boolean.FALSE;
               blank();
               Executors.defaultThreadFactory();
               args[2] = StringDecoder.decode(decodeSegment(""));
               TimeUnit.values();
               stopWithReason.invoke(receiver, args);
            } else {
               ActivityRecreation.stopActivity.invoke(receiver, token, Boolean.FALSE);
            }
         } catch (RuntimeException e) {
            // Only a plain RuntimeException with the matching message is passed on.
            if(e.getClass() == RuntimeException.class && e.getMessage() != null) {
               // A message starting with the decoded prefix is rethrown. Every other
               // RuntimeException is swallowed.
               String message = e.getMessage();
               blank();
               noop("", "");
               if(message.startsWith(StringDecoder.decode(decodeSegment("")))) {
                  throw e;
               }
            }
         } catch (Throwable t) {
            // Method.invoke wraps an exception thrown inside the called method in
            // InvocationTargetException, which is not a RuntimeException. Such exceptions land
            // here and are logged with the decoded tag, not rethrown.
            blank();
            noop("", "");
            String tag = StringDecoder.decode(decodeSegment(""));
            blank();
            Runtime.getRuntime();
            Log.e(tag, StringDecoder.decode(decodeSegment("")), t);
         }

         blank();
         return;
      }
      case 4: {
         Registry registry = (Registry)this.target;
         PendingFragment fragment = (PendingFragment)this.payload;
         // A null fragment is rejected before any lookup.
         if(fragment == null) {
            blank();
            SystemClock.elapsedRealtime();
            String message = StringDecoder.decode(decodeSegment(""));
            throw new IllegalArgumentException(message);
         }

         blank();
         noop("", "");
         String key = StringDecoder.decode(decodeSegment(""));
         // If the list is missing, it is read once more while holding a lock on the interned key
         // string. This serializes the read with any other code that locks the same interned
         // string.
         LinkedList list = (LinkedList)registry.entries.get(key);
         if(list == null) {
            synchronized(key.intern()) {
               list = (LinkedList)registry.entries.get(key);
            }
         }

         // With no list registered under the key, the fragment is dropped without error.
         if(list != null) {
            Registry.deliver(list, fragment);
         }
         blank();
         return;
      }
      case 5: {
         JobTracker tracker = (JobTracker)this.target;
         JobCallback callback = tracker.host.callback;
         Job job = (Job)this.payload;
         // The callback runs before the id leaves the active collection. Boxing the id selects
         // remove(Object), so the id is removed by value and never treated as an index.
         callback.onFinished(job);
         tracker.active.remove(Integer.valueOf(job.id));
         blank();
         return;
      }
      case 6: {
         // A null event means the registry had nothing to give, and this is reported as an error
         // instead of being posted.
         Event event = ((Registry)this.payload).next();
         if(event == null) {
            blank();
            Collections.emptyList();
            String message = StringDecoder.decode(decodeSegment(""));
            throw new IllegalStateException(message);
         }

         ((EventBus)this.target).post(event);
         blank();
         return;
      }
      case 7: {
         ((WebShellActivity)this.target).loadUrl((String)this.payload);
         blank();
         return;
      }
      // Asks the shell to open the URL itself, and on failure posts a follow-up task that receives
      // this task.
      case 8: {
         ShellLink link = (ShellLink)this.target;
         WebShellActivity shell = link.shell;
         if(!shell.openLink(shell.self, (String)this.payload)) {
            link.shell.uiHandler.post(new FollowUpTask(10, this));
         }

         blank();
         return;
      }
      // Same as kind 8, but reached through the bridge, and it posts follow-up kind 11 instead of
      // 10.
      case 9: {
         ShellBridge bridge = (ShellBridge)this.target;
         WebShellActivity shell = bridge.shell;
         if(!shell.openLink(shell.self, (String)this.payload)) {
            bridge.shell.uiHandler.post(new FollowUpTask(11, this));
         }

         blank();
         return;
      }
      case 10: {
         ChromeClient client = (ChromeClient)this.target;
         PermissionRequest request = (PermissionRequest)this.payload;
         String[] resources = request.getResources();
         int defaultValue = ChromeClient.DEFAULT;
         int length = resources.length;
         blank();
         String permission = "";
         // The LinkedHashSet keeps first-seen order and drops duplicates. An empty string stands
         // for a resource with no mapped permission.
         LinkedHashSet<String> wanted = new LinkedHashSet<>();

         // Each resource is tested against two pairs of markers, and a match in the second pair
         // overrides one from the first. The permission is not reset between resources, so one
         // with no match re-adds the previous value. For example, with resources [matching,
         // non-matching], the same permission is added twice and the set keeps it once.
         for(int i = 0; i < length; ++i) {
            String resource = resources[i];
            blank();
            noop("", "");
            if(resource.contains(StringDecoder.decode(decodeSegment("")))) {
               blank();
               noop("", "");
               permission = StringDecoder.decode(decodeSegment(""));
            } else {
               blank();
               noop("", "");
               if(resource.contains(StringDecoder.decode(decodeSegment("")))) {
                  blank();
                  noop("", "");
                  permission = StringDecoder.decode(decodeSegment(""));
               }
            }

            blank();
            noop("", "");
            if(resource.contains(StringDecoder.decode(decodeSegment("")))) {
               blank();
               Collections.emptyList();
               permission = StringDecoder.decode(decodeSegment(""));
            } else {
               blank();
               Thread.currentThread();
               if(resource.contains(StringDecoder.decode(decodeSegment("")))) {
                  blank();
                  Collections.emptyList();
                  permission = StringDecoder.decode(decodeSegment(""));
               }
            }
            wanted.add(permission);
         }

         // Removing the empty marker means resources with no mapping never cause a runtime check.
         wanted.remove("");
         if(!wanted.isEmpty()) {
            Context context = client.host.context;
            String[] permissions = wanted.toArray(new String[0]);
            // With a null context, no check is made and the request falls through to a full grant.
            if(context != null) {
               boolean granted;
               // Below API 23 permissions are granted at install time, so the request counts as
               // granted.
               if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                  boolean missing = false;
                  // Stops at the first permission that is not granted.
                  for(String name : permissions) {
                     if(PermissionHelper.checkPermission(context, name) != PackageManager.PERMISSION_GRANTED) {
                        missing = true;
                        break;
                     }
                  }

                  if(missing) {
                     // Requests every wanted permission, not only the missing ones. The web
                     // request is then denied at once with a message rather than waiting for the
                     // user's answer.
                     PermissionHelper.requestPermissions((Activity)context, permissions);
                     granted = false;
                  } else {
                     granted = true;
                  }
               } else {
                  granted = true;
               }

               if(!granted) {
                  Context hostContext = client.host.context;
                  blank();
                  noop("", "");
                  WebViewHelper.showMessage(hostContext, StringDecoder.decode(decodeSegment("")));
                  request.deny();
                  return;
               }
            }
         }

         // Grants every requested resource, including resources that had no mapped permission.
         request.grant(request.getResources());
         blank();
         return;
      }
      // Same mapping, check, and grant-or-deny logic as kind 10, applied to the other engine's
      // PermissionRequest type.
      case 11: {
         ChromeClient2 client = (ChromeClient2)this.target;
         com.tencent.smtt.export.external.interfaces.PermissionRequest request = (com.tencent.smtt.export.external.interfaces.PermissionRequest)this.payload;
         String[] resources = request.getResources();
         int length = resources.length;
         blank();
         noop("", "");
         String permission = "";
         LinkedHashSet<String> wanted = new LinkedHashSet<>();

         for(int i = 0; i < length; ++i) {
            String resource = resources[i];
            blank();
            noop("", "");
            if(resource.contains(StringDecoder.decode(decodeSegment("")))) {
               blank();
               SystemClock.elapsedRealtime();
               permission = StringDecoder.decode(decodeSegment(""));
            } else {
               blank();
               ViewConfiguration.getLongPressTimeout();
               if(resource.contains(StringDecoder.decode(decodeSegment("")))) {
                  blank();
                  SystemClock.elapsedRealtime();
                  permission = StringDecoder.decode(decodeSegment(""));
               }
            }

            blank();
            SystemClock.elapsedRealtime();
            if(resource.contains(StringDecoder.decode(decodeSegment("")))) {
               blank();
               noop("", "");
               permission = StringDecoder.decode(decodeSegment(""));
            } else {
               blank();
               noop("", "");
               if(resource.contains(StringDecoder.decode(decodeSegment("")))) {
                  blank();
                  noop("", "");
                  permission = StringDecoder.decode(decodeSegment(""));
               }
            }
            wanted.add(permission);
         }

         wanted.remove("");
         if(!wanted.isEmpty()) {
            Context context = client.host.context;
            String[] permissions = wanted.toArray(new String[0]);
            if(context != null) {
               boolean granted;
               if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                  boolean missing = false;
                  for(String name : permissions) {
                     if(PermissionHelper.checkPermission(context, name) != PackageManager.PERMISSION_GRANTED) {
                        missing = true;
                        break;
                     }
                  }

                  if(missing) {
                     PermissionHelper.requestPermissions((Activity)context, permissions);
                     granted = false;
                  } else {
                     granted = true;
                  }
               } else {
                  granted = true;
               }

               if(!granted) {
                  Context hostContext = client.host.context;
                  blank();
                  Runtime.getRuntime();
                  WebViewHelper.showMessage(hostContext, StringDecoder.decode(decodeSegment("")));
                  request.deny();
                  return;
               }
            }
         }

         request.grant(request.getResources());
         blank();
         return;
      }
      case 12: {
         Context context = (Context)this.payload;
         File file = (File)this.target;
         // Broadcasts the decoded action with the file's URI before showing the dialog.
         Uri uri = Uri.fromFile(file);
         blank();
         Runtime.getRuntime();
         String action = StringDecoder.decode(decodeSegment(""));
         context.sendBroadcast(new Intent(action, uri));
         DialogBuilder builder = new DialogBuilder(context);
         DialogParams params = builder.params;
         params.title = params.context.getText(R.string.b6);
         // Formatting inserts File.toString, which is the file's path, into the message resource.
         String message = String.format(context.getString(R.string.ap), file);
         params.message = message;
         // The positive button and the dismiss callback share one listener class, told apart by
         // the second argument, 1 or 0.
         SaveDialogListener positiveListener = new SaveDialogListener(this, 1);
         params.positiveText = params.context.getText(R.string.ai);
         params.positiveListener = positiveListener;
         builder.setDismissListener(new SaveDialogListener(this, 0));
         Dialog dialog = builder.create();
         // Not cancelable, so the back key does not cancel the dialog.
         dialog.setCancelable(false);
         dialog.show();
         blank();
         return;
      }
      default:
         // Payload is the context and target is the text, shown as a long toast.
         Toast.makeText((Context)this.payload, (String)this.target, Toast.LENGTH_LONG).show();
         blank();
         return;
      }
   }
}
