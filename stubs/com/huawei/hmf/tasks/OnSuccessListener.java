// Stand-in for Huawei HMS tasks (com.huawei.hmf.tasks.OnSuccessListener): told the answer of a Task that succeeded.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
