package com.ur.view.hmc;

import com.ur.util.logging.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Sends script text to the controller's script port: each script is an int length and its UTF-8
 * bytes. The host and port are the system properties polyscope.controller.host (default
 * localhost) and polyscope.controller.scriptPort (default 30002). The connection is opened when
 * first needed, and again after it fails or when those settings change.
 */
public class ControllerSocketSender {

  private static Socket socket;
  private static DataOutputStream out;
  private static String connectedTo;

  protected ControllerSocketSender() {
  }

  public static String host() {
    return System.getProperty("polyscope.controller.host", "localhost");
  }

  /**
   * Returns false when the controller can't be reached.
   */
  public static synchronized boolean sendScript(String script) {
    byte[] bytes = script.getBytes(StandardCharsets.UTF_8);
    for (int attempt = 0; attempt < 2; attempt++) {
      try {
        String address = host() + ":" + Integer.getInteger("polyscope.controller.scriptPort", 30002);
        if (socket != null && !address.equals(connectedTo)) {
          close();
        }
        if (socket == null) {
          socket = new Socket(host(), Integer.getInteger("polyscope.controller.scriptPort", 30002));
          out = new DataOutputStream(socket.getOutputStream());
          connectedTo = address;
        }
        out.writeInt(bytes.length);
        out.write(bytes);
        out.flush();
        return true;
      } catch (IOException e) {
        close();
      }
    }
    Log.warning("Could not send script to the controller: " + script);
    return false;
  }

  public static boolean sendStopProgram() {
    return sendScript("stop program\n");
  }

  /**
   * Sends script lines without a program definition around them, which the controller runs as a
   * short program of their own.
   */
  public static boolean sendAsSecondaryProgram(String script) {
    return sendScript(script);
  }

  public static void sendUnlockProtectiveStop() {
    sendScript("unlock protective stop");
  }

  static synchronized void close() {
    if (socket != null) {
      try {
        socket.close();
      } catch (IOException ignored) {
        // already closed
      }
      socket = null;
    }
  }
}
