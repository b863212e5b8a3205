/*
 * States ask for transitions through their protected moveTo, which forwards to the owning machine.
 * A move made inside onStart runs nested, so when the outer onStart returns, a newer state may
 * already be current.
 */
package flow.frame.util;

import flow.frame.util.action.ValueAction;

/**
 * 状态机：每次 moveTo 创建一个新的状态实例，设为当前状态，执行进入动作后调用其 onStart
 */
public class StateMachine<T extends StateMachine.State> {
    private final ValueAction<T> onEnter;
    private T current;

    public StateMachine(ValueAction<T> onEnter) {
        this.onEnter = onEnter;
    }

    public T getCurrent() {
        return current;
    }

    public void moveTo(Class<? extends T> cls) {
        moveTo(cls, null);
    }

    public void moveTo(Class<? extends T> cls, Object param) {
        final T state;
        try {
            // Each state class needs a no-argument constructor that can be called by reflection.
            // Any failure is rethrown as IllegalStateException naming the class.
            state = cls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("无法创建状态 " + cls, e);
        }
        ((State) state).machine = this;
        // current is set before onEnter and onStart, so both already see the new state from
        // getCurrent.
        current = state;
        onEnter.call(state);
        state.onStart(param);
    }

    /**
     * 状态基类，可以把所属状态机切换到下一个状态
     */
    public abstract static class State {
        private StateMachine machine;

        /**
         * 进入状态后调用，param 为 moveTo 传入的参数
         */
        public void onStart(Object param) {
        }

        protected void moveTo(Class<? extends State> cls) {
            moveTo(cls, null);
        }

        @SuppressWarnings("unchecked")
        protected void moveTo(Class<? extends State> cls, Object param) {
            machine.moveTo(cls, param);
        }
    }
}
