/*
 * A small action chosen by kind; kind 2, run in place of a rejected GL task, does nothing.
 */
package camerabase;

public final class SimpleAction implements Runnable {
    public final int kind;

    public SimpleAction(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
