package com.brilavan.core.common.task;

/**
 * A unit of background work handed to TaskManager.submit.
 */
public abstract class Task {

    public abstract void doTask();
}
