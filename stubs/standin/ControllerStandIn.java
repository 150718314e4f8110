/*
 * Stand-in for the robot controller, a device that is not part of this program. It is a small TCP
 * server with the two ports the program connects to: the state port (system property
 * polyscope.controller.port, default 30001) sends a VERSION message on connect and a ROBOT_STATE
 * packet every 100 ms (its TCP pose computed from the joints), and robot messages as they happen; the script port
 * (polyscope.controller.scriptPort, default 30002) takes scripts, each an int length and UTF-8 text.
 * It keeps robot mode, safety mode, joint mode and joint positions, answers "power on",
 * "brake release", "power off", "unlock protective stop", "stop program", "pause program",
 * "resume program" and "step program" (a paused program runs on to its next label), and runs a
 * program ("def name(): ... end") line by line, reporting it running, paused or stopped and its
 * name in the robot state: textmsg("...") sends a text message, sleep(seconds) waits,
 * protective_stop() stops it with a protective stop, movej or movel to a joint list or a pose
 * (p[...]) moves the joints there while the robot is running, a label comment ("# $ ID TEXT") is reported
 * as a PROGRAM_LABEL_THREADS message, an assignment keeps the value and, when it is a literal
 * (number, True/False, "text", p[6 numbers] or a list of these), reports the variable in
 * PROGRAM_STATE_MESSAGE packets (a variables setup naming it, then an update with its typed value),
 * and any other call stops it with a runtime exception. It keeps the breakpoint ids the program sets
 * ("breakpoints on NAME ID ...", "breakpoint ID on", "breakpoint ID off", "breakpoints off"),
 * without pausing on them. It keeps the transition hardness it is sent ("smooth transition hard" or
 * "smooth transition soft") and the Modbus output signals it is told to set
 * (modbus_set_output_signal("NAME", True|False, False)), and reports every signal it keeps in a
 * MODBUS_SIGNALS packet (a timestamp, a count, then each name and value) on each change and to
 * each client that connects. Lines typed on its console raise the device's own events:
 * "protective stop", "joint disagreement", "emergency stop", "fault".
 */
package standin;

import com.ur.log.logentry.robotmessage.RobotModes;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.controllerinterface.errorcode.ErrorCode;
import com.ur.view.constants.comm.MessageType;
import com.ur.view.constants.comm.ProgramStateMessageType;
import com.ur.view.constants.comm.RobotMessageType;
import com.ur.view.constants.dev.RobotMode;
import com.ur.view.constants.dev.SafetyMode;
import com.ur.view.constants.errorcodes.MessageSource;
import com.ur.view.constants.errorcodes.ReportLevel;
import com.ur.view.constants.runtime.RuntimeVariableType;
import com.ur.view.hmc.HMC;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ControllerStandIn {

  private static final Pattern CALL = Pattern.compile("([A-Za-z_]\\w*)\\s*\\((.*)\\)");
  private static final Pattern MOVE_TARGET = Pattern.compile("\\s*(p)?\\[([^\\]]*)\\]");
  private static final Pattern ASSIGNMENT = Pattern.compile("(?:global\\s+)?([A-Za-z_]\\w*)\\s*=\\s*(.+)");
  private static final Pattern LABEL = Pattern.compile("#\\s*\\$\\s+(\\d+)\\s*(.*)");
  private static final Pattern INT = Pattern.compile("-?\\d{1,9}");
  private static final Pattern MODBUS_SET = Pattern.compile("modbus_set_output_signal\\(\\s*\"([^\"]*)\"\\s*,\\s*(True|False)\\s*,\\s*(True|False)\\s*\\)");
  private static final Pattern FLOAT = Pattern.compile("-?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");

  private final ServerSocket statePort;
  private final ServerSocket scriptPort;
  private final List<DataOutputStream> clients = new CopyOnWriteArrayList<DataOutputStream>();
  private final List<Socket> scriptClients = new CopyOnWriteArrayList<Socket>();
  private final Map<String, String> variables = new ConcurrentHashMap<String, String>();
  private final Map<String, Integer> modbusSignals = new ConcurrentHashMap<String, Integer>();
  private final Set<Integer> breakpoints = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
  private volatile RobotMode robotMode = RobotMode.POWER_OFF;
  private volatile SafetyMode safetyMode = SafetyMode.NORMAL;
  private volatile int jointMode = RobotModes.JOINT_MODE_RUNNING;
  private final double[] joints = {0, -1.57, 1.57, -1.57, -1.57, 0};
  private volatile String programName = "";
  private volatile boolean programRunning;
  private volatile boolean programPaused;
  private volatile boolean stepping;
  private volatile String transitionHardness = "hard";

  public ControllerStandIn(int statePortNumber, int scriptPortNumber) throws IOException {
    statePort = new ServerSocket(statePortNumber);
    scriptPort = new ServerSocket(scriptPortNumber);
    daemon(new Runnable() {
      public void run() {
        acceptStateClients();
      }
    });
    daemon(new Runnable() {
      public void run() {
        acceptScriptClients();
      }
    });
    daemon(new Runnable() {
      public void run() {
        while (!statePort.isClosed()) {
          broadcast(MessageType.ROBOT_STATE, state());
          pause(100);
        }
      }
    });
  }

  public static void main(String[] args) throws IOException {
    ControllerStandIn controller = new ControllerStandIn(Integer.getInteger("polyscope.controller.port", 30001),
        Integer.getInteger("polyscope.controller.scriptPort", 30002));
    System.out.println("Controller stand-in running");
    BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    for (String line = console.readLine(); line != null; line = console.readLine()) {
      controller.event(line.trim());
    }
    // without a console the servers keep running until the process is stopped
    while (true) {
      pause(60000);
    }
  }

  public int getStatePort() {
    return statePort.getLocalPort();
  }

  public int getScriptPort() {
    return scriptPort.getLocalPort();
  }

  public RobotMode getRobotMode() {
    return robotMode;
  }

  public SafetyMode getSafetyMode() {
    return safetyMode;
  }

  public String getVariable(String name) {
    return variables.get(name);
  }

  /**
   * "hard" or "soft", as last sent.
   */
  public String getTransitionHardness() {
    return transitionHardness;
  }

  /**
   * The value of the Modbus signal, or null when it was never set.
   */
  public Integer getModbusSignal(String name) {
    return modbusSignals.get(name);
  }

  public Set<Integer> getBreakpoints() {
    return new HashSet<Integer>(breakpoints);
  }

  public void close() throws IOException {
    statePort.close();
    scriptPort.close();
    for (DataOutputStream client : clients) {
      client.close();
    }
    for (Socket client : scriptClients) {
      client.close();
    }
  }

  /**
   * The device's own events, as typed on the console.
   */
  public void event(String event) {
    if ("protective stop".equals(event)) {
      safetyStop(SafetyMode.PROTECTIVE_STOP, ErrorCode.NO_ERROR);
    } else if ("joint disagreement".equals(event)) {
      safetyStop(SafetyMode.PROTECTIVE_STOP, ErrorCode.JOINT_POSITION_DISAGREEMENT);
    } else if ("emergency stop".equals(event)) {
      safetyStop(SafetyMode.ROBOT_EMERGENCY_STOP, ErrorCode.NO_ERROR);
    } else if ("fault".equals(event)) {
      safetyStop(SafetyMode.FAULT, ErrorCode.NO_ERROR);
    }
  }

  private void acceptStateClients() {
    while (!statePort.isClosed()) {
      try {
        Socket socket = statePort.accept();
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        send(out, MessageType.ROBOT_MESSAGE, robotMessage(RobotMessageType.VERSION, ReportLevel.INFO, "Controller stand-in", "1.0.0"));
        clients.add(out);
        if (!modbusSignals.isEmpty()) {
          send(out, MessageType.MODBUS_SIGNALS, modbusSignals());
        }
      } catch (IOException e) {
        return;
      }
    }
  }

  private void acceptScriptClients() {
    while (!scriptPort.isClosed()) {
      try {
        final Socket socket = scriptPort.accept();
        scriptClients.add(socket);
        daemon(new Runnable() {
          public void run() {
            readScripts(socket);
          }
        });
      } catch (IOException e) {
        return;
      }
    }
  }

  private void readScripts(Socket socket) {
    try {
      DataInputStream in = new DataInputStream(socket.getInputStream());
      while (true) {
        byte[] script = new byte[in.readInt()];
        in.readFully(script);
        runScript(new String(script, StandardCharsets.UTF_8).trim());
      }
    } catch (IOException e) {
      // the program closed the connection
    }
  }

  void runScript(final String script) {
    Matcher modbusSet = MODBUS_SET.matcher(script);
    if ("power on".equals(script) && robotMode == RobotMode.POWER_OFF) {
      robotMode = RobotMode.POWER_ON;
      later(300, RobotMode.POWER_ON, RobotMode.IDLE);
    } else if ("brake release".equals(script) && robotMode == RobotMode.IDLE) {
      jointMode = RobotModes.JOINT_MODE_BRAKE_RELEASE;
      later(2000, RobotMode.IDLE, RobotMode.RUNNING);
    } else if ("power off".equals(script)) {
      robotMode = RobotMode.POWER_OFF;
      jointMode = RobotModes.JOINT_MODE_RUNNING;
      programRunning = false;
    } else if ("unlock protective stop".equals(script) && safetyMode == SafetyMode.PROTECTIVE_STOP) {
      safetyMode = SafetyMode.NORMAL;
    } else if ("stop program".equals(script)) {
      programRunning = false;
    } else if ("pause program".equals(script)) {
      programPaused = programRunning;
    } else if ("resume program".equals(script)) {
      programPaused = false;
    } else if ("step program".equals(script)) {
      stepping = programPaused;
    } else if ("smooth transition hard".equals(script) || "smooth transition soft".equals(script)) {
      transitionHardness = script.substring("smooth transition ".length());
    } else if (modbusSet.matches()) {
      modbusSignals.put(modbusSet.group(1), "True".equals(modbusSet.group(2)) ? 1 : 0);
      broadcast(MessageType.MODBUS_SIGNALS, modbusSignals());
    } else if (script.startsWith("breakpoint")) {
      setBreakpoints(script.split("\\s+"));
    } else if (script.startsWith("def ")) {
      daemon(new Runnable() {
        public void run() {
          runProgram(script);
        }
      });
    } else {
      runProgram("def script():\n" + script + "\nend");
    }
  }

  private void setBreakpoints(String[] words) {
    if ("breakpoints".equals(words[0])) {
      breakpoints.clear();
      for (int i = 3; "on".equals(words[1]) && i < words.length; i++) {
        breakpoints.add(Integer.valueOf(words[i]));
      }
    } else if ("on".equals(words[2])) {
      breakpoints.add(Integer.valueOf(words[1]));
    } else {
      breakpoints.remove(Integer.valueOf(words[1]));
    }
  }

  private void later(final int delayMs, final RobotMode from, final RobotMode to) {
    daemon(new Runnable() {
      public void run() {
        pause(delayMs);
        if (robotMode == from) {
          robotMode = to;
          jointMode = RobotModes.JOINT_MODE_RUNNING;
        }
      }
    });
  }

  private void runProgram(String program) {
    String[] lines = program.split("\n");
    List<String> reported = new ArrayList<String>();
    programName = lines[0].substring(4).replaceAll("\\(.*", "").trim();
    programPaused = false;
    programRunning = true;
    broadcast(MessageType.PROGRAM_STATE_MESSAGE, variablesSetup(0, Collections.<String>emptyList()));
    for (int line = 1; line < lines.length - 1 && programRunning; line++) {
      while (programPaused && !stepping && programRunning) {
        pause(20);
      }
      String statement = lines[line].trim();
      Matcher label = LABEL.matcher(statement);
      Matcher assignment = ASSIGNMENT.matcher(statement);
      Matcher call = CALL.matcher(statement);
      if (label.matches()) {
        broadcast(MessageType.ROBOT_MESSAGE, label(Integer.parseInt(label.group(1)), label.group(2)));
        stepping = false;
      } else if (statement.isEmpty() || statement.startsWith("#")) {
        continue;
      } else if (assignment.matches()) {
        String name = assignment.group(1);
        String value = assignment.group(2).trim();
        variables.put(name, value);
        byte[] typed = literal(value);
        if (typed != null) {
          if (!reported.contains(name)) {
            reported.add(name);
            broadcast(MessageType.PROGRAM_STATE_MESSAGE, variablesSetup(reported.size() - 1, Collections.singletonList(name)));
          }
          broadcast(MessageType.PROGRAM_STATE_MESSAGE, variableValue(reported.indexOf(name), typed));
        }
      } else if (call.matches() && "textmsg".equals(call.group(1))) {
        broadcast(MessageType.ROBOT_MESSAGE, robotMessage(RobotMessageType.TEXT, ReportLevel.INFO, call.group(2).replaceAll("^\"|\"$", "")));
      } else if (call.matches() && "sleep".equals(call.group(1))) {
        pause((int) (Double.parseDouble(call.group(2)) * 1000));
      } else if (call.matches() && "protective_stop".equals(call.group(1))) {
        safetyStop(SafetyMode.PROTECTIVE_STOP, ErrorCode.NO_ERROR);
      } else if (call.matches() && ("movej".equals(call.group(1)) || "movel".equals(call.group(1)))) {
        String error = move(call.group(2));
        if (error != null) {
          broadcast(MessageType.ROBOT_MESSAGE, runtimeException(line + 1, error));
          programRunning = false;
        }
      } else {
        String name = call.matches() ? call.group(1) : statement;
        broadcast(MessageType.ROBOT_MESSAGE, runtimeException(line + 1, name + " is not defined"));
        programRunning = false;
      }
    }
    programRunning = false;
    programPaused = false;
    stepping = false;
  }

  /**
   * Moves the joints to the target of movej or movel, given as a joint list or as a pose
   * ("p[x, y, z, rx, ry, rz]", solved near the current joints), in steps of at most 0.02 rad
   * every 20 ms. Returns the error text, or null when the robot got there.
   */
  private String move(String arguments) {
    if (robotMode != RobotMode.RUNNING) {
      return "the robot is not running";
    }
    Matcher target = MOVE_TARGET.matcher(arguments);
    if (!target.lookingAt()) {
      return "movej target is not a joint list or a pose";
    }
    String[] numbers = target.group(2).split(",");
    double[] values = new double[numbers.length];
    for (int i = 0; i < numbers.length; i++) {
      values[i] = Double.parseDouble(numbers[i].trim());
    }
    if (values.length != 6) {
      return "movej target has not 6 numbers";
    }
    double[] goal = values;
    if (target.group(1) != null) {
      JointPositionVector solution = new HMC().getInverseKinematics(new Pose6d(values[0], values[1], values[2], values[3], values[4], values[5]),
          new JointPositionVector(joints));
      if (solution == null) {
        return "inverse kinematics failed";
      }
      goal = solution.getJoints();
    }
    boolean moving = true;
    while (moving && programRunning) {
      moving = false;
      for (int i = 0; i < 6; i++) {
        double difference = goal[i] - joints[i];
        joints[i] = Math.abs(difference) <= 0.02 ? goal[i] : joints[i] + Math.signum(difference) * 0.02;
        moving |= joints[i] != goal[i];
      }
      pause(20);
    }
    return null;
  }

  private void safetyStop(SafetyMode mode, ErrorCode errorCode) {
    safetyMode = mode;
    programRunning = false;
    ByteArrayOutputStream bytes = header(RobotMessageType.SAFETY_MODE, ReportLevel.VIOLATION);
    DataOutputStream out = new DataOutputStream(bytes);
    try {
      out.writeInt(errorCode.getId());
      out.writeInt(0);
      out.writeByte(mode.ordinal());
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    broadcast(MessageType.ROBOT_MESSAGE, bytes.toByteArray());
  }

  private byte[] state() {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    try {
      out.writeLong(System.currentTimeMillis());
      out.writeByte(robotMode.ordinal());
      out.writeByte(safetyMode.ordinal());
      out.writeByte(jointMode);
      out.writeBoolean(programRunning);
      out.writeBoolean(programRunning && programPaused);
      out.writeDouble(programRunning && !programPaused ? 1 : 0);
      for (double joint : joints) {
        out.writeDouble(joint);
      }
      for (double value : new HMC().getTCPPose(new JointPositionVector(joints)).toArray()) {
        out.writeDouble(value);
      }
      out.writeUTF(programName);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return bytes.toByteArray();
  }

  private static ByteArrayOutputStream header(RobotMessageType type, ReportLevel level) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    try {
      out.writeLong(System.currentTimeMillis());
      out.writeByte(MessageSource.CONTROLLER.ordinal());
      out.writeByte(type.getId());
      out.writeByte(level.ordinal());
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return bytes;
  }

  private static byte[] robotMessage(RobotMessageType type, ReportLevel level, String... texts) {
    ByteArrayOutputStream bytes = header(type, level);
    DataOutputStream out = new DataOutputStream(bytes);
    try {
      for (String text : texts) {
        out.writeUTF(text);
      }
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return bytes.toByteArray();
  }

  /**
   * A label the program passed on its main thread: one label, its id, text and an empty thread name.
   */
  private static byte[] label(int id, String text) {
    ByteArrayOutputStream bytes = header(RobotMessageType.PROGRAM_LABEL_THREADS, ReportLevel.INFO);
    DataOutputStream out = new DataOutputStream(bytes);
    try {
      out.writeInt(1);
      out.writeInt(id);
      out.writeUTF(text);
      out.writeUTF("");
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return bytes.toByteArray();
  }

  /**
   * Names the program's variables from the start index on; from 0 it starts the program's list.
   */
  private static byte[] variablesSetup(int startIndex, List<String> names) {
    ByteArrayOutputStream bytes = programState(ProgramStateMessageType.GLOBAL_VARIABLES_SETUP);
    DataOutputStream out = new DataOutputStream(bytes);
    try {
      out.writeShort(startIndex);
      for (String name : names) {
        out.write((name + "\n").getBytes(StandardCharsets.UTF_8));
      }
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return bytes.toByteArray();
  }

  /**
   * The value of the variable at the index: its typed value and a zero byte.
   */
  private static byte[] variableValue(int index, byte[] typed) {
    ByteArrayOutputStream bytes = programState(ProgramStateMessageType.GLOBAL_VARIABLES_UPDATE);
    DataOutputStream out = new DataOutputStream(bytes);
    try {
      out.writeShort(index);
      out.write(typed);
      out.writeByte(0);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return bytes.toByteArray();
  }

  private static ByteArrayOutputStream programState(ProgramStateMessageType type) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    try {
      out.writeLong(System.currentTimeMillis());
      out.writeByte(type.getId());
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return bytes;
  }

  /**
   * The type byte and value of a literal, or null when the text is not one.
   */
  private static byte[] literal(String text) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    try {
      if (INT.matcher(text).matches()) {
        out.writeByte(RuntimeVariableType.INT.getId());
        out.writeInt(Integer.parseInt(text));
      } else if (FLOAT.matcher(text).matches()) {
        out.writeByte(RuntimeVariableType.FLOAT.getId());
        out.writeFloat(Float.parseFloat(text));
      } else if ("True".equals(text) || "False".equals(text)) {
        out.writeByte(RuntimeVariableType.BOOL.getId());
        out.writeByte("True".equals(text) ? 1 : 0);
      } else if (text.matches("\"[^\"]*\"")) {
        byte[] utf8 = text.substring(1, text.length() - 1).getBytes(StandardCharsets.UTF_8);
        out.writeByte(RuntimeVariableType.VAR_STRING.getId());
        out.writeShort(utf8.length);
        out.write(utf8);
      } else if (text.matches("p\\[[^\\[\\]]*\\]")) {
        String[] numbers = text.substring(2, text.length() - 1).split(",");
        if (numbers.length != 6) {
          return null;
        }
        out.writeByte(RuntimeVariableType.POSE.getId());
        for (String number : numbers) {
          if (!FLOAT.matcher(number.trim()).matches()) {
            return null;
          }
          out.writeFloat(Float.parseFloat(number.trim()));
        }
      } else if (text.matches("\\[[^\\[\\]\"]*\\]")) {
        String inside = text.substring(1, text.length() - 1).trim();
        String[] elements = inside.isEmpty() ? new String[0] : inside.split(",");
        out.writeByte(RuntimeVariableType.LIST.getId());
        out.writeShort(elements.length);
        for (String element : elements) {
          byte[] typed = literal(element.trim());
          if (typed == null) {
            return null;
          }
          out.write(typed);
        }
      } else {
        return null;
      }
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return bytes.toByteArray();
  }

  /**
   * The Modbus signals kept: a timestamp, their count, then each name and value.
   */
  private byte[] modbusSignals() {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    try {
      out.writeLong(System.currentTimeMillis());
      Map<String, Integer> signals = new TreeMap<String, Integer>(modbusSignals);
      out.writeInt(signals.size());
      for (Map.Entry<String, Integer> each : signals.entrySet()) {
        out.writeUTF(each.getKey());
        out.writeInt(each.getValue());
      }
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return bytes.toByteArray();
  }

  private static byte[] runtimeException(int line, String text) {
    ByteArrayOutputStream bytes = header(RobotMessageType.RUNTIME_EXCEPTION, ReportLevel.FAULT);
    DataOutputStream out = new DataOutputStream(bytes);
    try {
      out.writeInt(line);
      out.writeInt(0);
      out.writeUTF(text);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return bytes.toByteArray();
  }

  private void broadcast(MessageType type, byte[] body) {
    for (DataOutputStream client : clients) {
      try {
        send(client, type, body);
      } catch (IOException e) {
        clients.remove(client);
      }
    }
  }

  private static void send(DataOutputStream out, MessageType type, byte[] body) throws IOException {
    synchronized (out) {
      out.writeInt(body.length + 5);
      out.writeByte(type.getId());
      out.write(body);
      out.flush();
    }
  }

  private static void daemon(Runnable runnable) {
    Thread thread = new Thread(runnable, "Controller-Stand-In");
    thread.setDaemon(true);
    thread.start();
  }

  private static void pause(int ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
