package com.ur.polyscope.controllerinterface;

import com.ur.monitor.RobotState;
import com.ur.monitor.RobotStateListener;
import com.ur.util.event.EventNotificationService;
import com.ur.util.event.NotificationStrategy;
import com.ur.util.logging.Log;
import com.ur.view.constants.comm.MessageType;
import com.ur.view.hmc.ControllerSocketSender;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The link to the robot controller. It reads the controller's packets from the host in
 * polyscope.controller.host (default localhost) and the port in polyscope.controller.port
 * (default 30001): each packet is an int length (of the whole packet), a type byte and the body.
 * Robot states go to the RobotStateListeners, other packets to the MessageConsumer of their type.
 * Scripts go out through ControllerSocketSender. ControllerSocketListeners are told when the
 * connection is made and when it is lost.
 */
@Singleton
public class ControllerInterface {

  private static final int HEADER_LENGTH = 5;
  private final Set<MessageConsumer> consumers;
  private volatile boolean connected;
  private volatile Socket socket;
  private volatile boolean stopped;

  @Inject
  ControllerInterface(Set<MessageConsumer> consumers) {
    this.consumers = consumers;
  }

  /**
   * Returns false when the controller can't be reached.
   */
  public boolean runScript(String script) {
    return ControllerSocketSender.sendScript(script);
  }

  public boolean isControllerAvailable() {
    return connected;
  }

  /**
   * Starts reading from the controller on a thread of its own, connecting again whenever the
   * connection drops.
   */
  public void connect() {
    Thread reader = new Thread(new Runnable() {
      @Override
      public void run() {
        while (!stopped) {
          try {
            socket = new Socket(ControllerSocketSender.host(), Integer.getInteger("polyscope.controller.port", 30001));
            connected = true;
            publishSocketEvent(true);
            read(new DataInputStream(socket.getInputStream()));
          } catch (IOException e) {
            Log.debug("Controller connection: " + e);
          }
          if (connected) {
            connected = false;
            publishSocketEvent(false);
          }
          close();
          pause();
        }
      }
    }, "Controller-Reader");
    reader.setDaemon(true);
    reader.start();
  }

  /**
   * Stops reading and closes the connection.
   */
  public void disconnect() {
    stopped = true;
    close();
  }

  private void read(DataInputStream in) throws IOException {
    while (!stopped) {
      int length;
      try {
        length = in.readInt() - HEADER_LENGTH;
      } catch (EOFException e) {
        return;
      }
      MessageType type = MessageType.byId(in.readUnsignedByte());
      byte[] body = new byte[length];
      in.readFully(body);
      DataInputStream bodyIn = new DataInputStream(new ByteArrayInputStream(body));
      try {
        if (type == MessageType.ROBOT_STATE) {
          publish(RobotState.read(bodyIn));
        } else {
          for (MessageConsumer consumer : consumers) {
            if (consumer.getPackageType() == type) {
              consumer.consume(bodyIn, length);
            }
          }
        }
      } catch (RuntimeException e) {
        Log.error("Could not handle a " + type + " packet", e);
      }
    }
  }

  private void publish(final RobotState robotState) {
    for (MessageConsumer consumer : consumers) {
      consumer.initialize(robotState);
    }
    RobotState.setLatestRobotState(robotState);
    EventNotificationService.notify(RobotStateListener.class, new NotificationStrategy<RobotStateListener>() {
      @Override
      public void notify(RobotStateListener listener) {
        listener.updateRobotState(robotState);
      }
    });
  }

  /**
   * Tells the ControllerSocketListeners that the connection was made or lost.
   */
  private void publishSocketEvent(final boolean isConnected) {
    EventNotificationService.notify(ControllerSocketListener.class, new NotificationStrategy<ControllerSocketListener>() {
      @Override
      public void notify(ControllerSocketListener listener) {
        listener.socketEvent(isConnected);
      }
    });
  }

  private void close() {
    Socket current = socket;
    if (current != null) {
      try {
        current.close();
      } catch (IOException ignored) {
        // already closed
      }
    }
  }

  private static void pause() {
    try {
      Thread.sleep(500);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
