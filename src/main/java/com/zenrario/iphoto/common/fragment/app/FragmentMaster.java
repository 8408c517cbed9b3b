package com.zenrario.iphoto.common.fragment.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs an activity's screens as a stack of fragments in one container: the top one is shown, the
 * ones below are hidden. Transactions run at once, so the stack and the views agree on return.
 */
public class FragmentMaster {
  private final FragmentActivity mActivity;
  private final List<IMasterFragment> mFragments = new ArrayList<>();
  private final List<FragmentLifecycleCallbacks> mCallbacks = new ArrayList<>();
  private int mContainerId;

  public FragmentMaster(FragmentActivity activity) {
    mActivity = activity;
    activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(
        new FragmentManager.FragmentLifecycleCallbacks() {
          @Override
          public void onFragmentResumed(FragmentManager fm, Fragment f) {
            if (f instanceof IMasterFragment) {
              for (FragmentLifecycleCallbacks callbacks : mCallbacks) {
                callbacks.onFragmentResumed((IMasterFragment) f);
              }
            }
          }

          @Override
          public void onFragmentPaused(FragmentManager fm, Fragment f) {
            if (f instanceof IMasterFragment) {
              for (FragmentLifecycleCallbacks callbacks : mCallbacks) {
                callbacks.onFragmentPaused((IMasterFragment) f);
              }
            }
          }
        }, false);
  }

  public void registerFragmentLifecycleCallbacks(FragmentLifecycleCallbacks callbacks) {
    mCallbacks.add(callbacks);
  }

  /**
   * Shows the first fragment in containerId; immediately false leaves the transaction queued.
   */
  public void install(int containerId, Request request, boolean immediately) {
    mContainerId = containerId;
    push(null, request, -1, immediately);
  }

  /**
   * Puts the fragment of request on top. A requestCode of 0 or more sends its result to from's
   * onFragmentResult when it finishes.
   */
  public void startFragment(IMasterFragment from, Request request, int requestCode) {
    push(from, request, requestCode, true);
  }

  private void push(IMasterFragment from, Request request, int requestCode, boolean immediately) {
    IMasterFragment below = getTop();
    IMasterFragment fragment = (IMasterFragment) Fragment.instantiate(mActivity,
        request.getFragmentClass().getName());
    fragment.setRequest(request);
    if (from != null && requestCode >= 0) {
      fragment.setTargetFragment(from.getFragment(), requestCode);
    }
    mFragments.add(fragment);
    FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
    if (below != null) {
      transaction.hide(below.getFragment());
    }
    transaction.add(mContainerId, fragment.getFragment());
    if (immediately) {
      transaction.commitNowAllowingStateLoss();
    } else {
      transaction.commitAllowingStateLoss();
    }
    if (below != null) {
      dispatchActivated(below, false);
    }
    dispatchActivated(fragment, true);
  }

  /**
   * Takes fragment off the stack and shows the one below; the last one finishes the activity.
   */
  public void finish(IMasterFragment fragment, int resultCode, Request data) {
    int index = mFragments.indexOf(fragment);
    if (index < 0) {
      return;
    }
    if (mFragments.size() == 1) {
      mActivity.finish();
      return;
    }
    mFragments.remove(index);
    IMasterFragment top = getTop();
    boolean wasTop = index == mFragments.size();
    FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction()
        .remove(fragment.getFragment());
    if (wasTop) {
      transaction.show(top.getFragment());
    }
    transaction.commitNowAllowingStateLoss();
    if (wasTop) {
      dispatchActivated(fragment, false);
      dispatchActivated(top, true);
    }
    Fragment target = fragment.getTargetFragment();
    if (target != null && mFragments.contains(target)) {
      ((IMasterFragment) target).onFragmentResult(fragment.getTargetRequestCode(), resultCode, data);
    }
  }

  /**
   * Gives a back press to the top fragment; false when there is none.
   */
  public boolean dispatchBackPressed() {
    IMasterFragment top = getTop();
    if (top == null) {
      return false;
    }
    top.onBackPressed();
    return true;
  }

  private IMasterFragment getTop() {
    return mFragments.isEmpty() ? null : mFragments.get(mFragments.size() - 1);
  }

  private void dispatchActivated(IMasterFragment fragment, boolean activated) {
    for (FragmentLifecycleCallbacks callbacks : mCallbacks) {
      if (activated) {
        callbacks.onFragmentActivated(fragment);
      } else {
        callbacks.onFragmentDeactivated(fragment);
      }
    }
  }

  /**
   * Activated: the fragment came on top; deactivated: it was covered or taken off.
   */
  public interface FragmentLifecycleCallbacks {
    void onFragmentResumed(IMasterFragment fragment);

    void onFragmentActivated(IMasterFragment fragment);

    void onFragmentDeactivated(IMasterFragment fragment);

    void onFragmentPaused(IMasterFragment fragment);
  }

  public static class SimpleFragmentLifecycleCallbacks implements FragmentLifecycleCallbacks {
    @Override
    public void onFragmentResumed(IMasterFragment fragment) {
    }

    @Override
    public void onFragmentActivated(IMasterFragment fragment) {
    }

    @Override
    public void onFragmentDeactivated(IMasterFragment fragment) {
    }

    @Override
    public void onFragmentPaused(IMasterFragment fragment) {
    }
  }
}
