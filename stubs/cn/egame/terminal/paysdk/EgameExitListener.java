package cn.egame.terminal.paysdk;

/** Stand-in for the EgamePay billing SDK's exit listener. */
public interface EgameExitListener {
    void exit();

    void cancel();
}
