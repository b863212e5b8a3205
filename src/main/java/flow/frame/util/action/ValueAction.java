/*
 * One-argument callback. StateMachine calls it with each newly entered state.
 */
package flow.frame.util.action;

/**
 * 接收一个值的动作
 */
public interface ValueAction<T> {
    void call(T value);
}
