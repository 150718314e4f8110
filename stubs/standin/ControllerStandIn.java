/*
 * Stand-in for the robot controller, a device that is not part of this program. It is a small TCP
 * server with the two ports the program connects to: the state port (system property
 * polyscope.controller.port, default 30001) sends a VERSION message on connect and a ROBOT_STATE
 * packet every 100 ms (its TCP pose computed from the joints), and robot messages as they happen; the script port
 * (polyscope.controller.scriptPort, default 30002) takes scripts, each an int length and UTF-8 text.
 * It keeps robot mode, safety mode, joint mode and joint positions, and takes in every mode "power on",
 * "brake release", "power off", "unlock protective stop", "stop program", "pause program",
 * "resume program" and "step program" (a paused program runs on to its next label), doing nothing
 * where they have no effect. It runs a program ("def name(): ... end", or a script without def as one), reporting it running (before
 * its first line), paused or stopped and its name in the robot state. It runs each statement and call
 * that the program's script generation writes: def, thread, while, if/elif/else, break, halt,
 * "h = run name()", kill, join, jump_to_label, user functions, and expressions in the prefix form of
 * the kinematics bridge's parser (HMC.analyseExpression). It computes get_inverse_kin,
 * get_forward_kin and get_actual_tcp_pose with that bridge's kinematics, pose_add, pose_sub,
 * pose_trans, pose_inv, pose_dist, point_dist and interpolate_pose with Pose6dTransformUtils; movej, movel, movep, movec (to the
 * joints or the pose, while the robot is running) and speedl move the joints; sleep and sync wait;
 * textmsg sends a text message; protective_stop stops with a protective stop; set_*_out and
 * write_*_out_reg keep the output they set, read back as e.g. digital_out[2]; the inputs, with
 * nothing wired to them, read False or 0.0 (digital_in[0], analog_in[1]); force() is 0,
 * get_steptime() 0.008, str_cat and floor compute; popup, force_mode, end_force_mode, set_tcp,
 * set_payload, set_payload_mass, stopl and the e67_ functions are passed over. A label comment
 * ("# $ ID TEXT") is reported as a PROGRAM_LABEL_THREADS message with its thread's name; an
 * assignment keeps the value it computes and reports the variable in PROGRAM_STATE_MESSAGE packets
 * (a variables setup naming it, then an update with its typed value: int, float, bool, string, pose
 * or a list of these); any other name stops the program
 * with a runtime exception "NAME is not defined". It keeps the breakpoint ids the program sets
 * ("breakpoints on NAME ID ...", "breakpoint ID on", "breakpoint ID off", "breakpoints off") and
 * pauses the program, as "pause program" does, once it has reported a label that carries one; a
 * program's first line waits 100 ms, so the breakpoints the program sends after it arrive first.
 * It keeps the transition hardness it is sent ("smooth transition hard" or "smooth transition soft")
 * and the Modbus output signals it is told to set (modbus_set_output_signal("NAME", True|False,
 * False)), and reports every signal it keeps in a MODBUS_SIGNALS packet (a timestamp, a count,
 * then each name and value) on each change and to each client that connects. Lines typed on its
 * console raise the device's own events: "protective stop", "joint disagreement", "emergency stop",
 * "fault".
 */
package standin;

import com.ur.log.logentry.robotmessage.RobotModes;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.controllerinterface.errorcode.ErrorCode;
import com.ur.polyscope.pin.service.IOService;
import com.ur.polyscope.viewfacade.visualizer.Pose6dTransformUtils;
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
import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

public class ControllerStandIn {

  private static final Pattern ASSIGNMENT = Pattern.compile("(?:global\\s+)?([A-Za-z_]\\w*)\\s*=\\s*(.+)");
  private static final Pattern LABEL = Pattern.compile("#\\s*\\$\\s+(\\d+)\\s*(.*)");
  private static final Pattern INT = Pattern.compile("-?\\d{1,9}");
  private static final Pattern MODBUS_SET = Pattern.compile("modbus_set_output_signal\\(\\s*\"([^\"]*)\"\\s*,\\s*(True|False)\\s*,\\s*(True|False)\\s*\\)");
  private static final Pattern BLOCK = Pattern.compile("(def|thread|while|if|elif)\\b\\s*(.*):|else\\s*:");
  private static final Pattern JUMP = Pattern.compile("jump_to_label\\((\\d+)\\)");
  private static final Pattern RUN_THREAD = Pattern.compile("([A-Za-z_]\\w*)\\s*=\\s*run\\s+([A-Za-z_]\\w*)\\(\\)");
  private static final Pattern HANDLE = Pattern.compile("(kill|join)\\s+([A-Za-z_]\\w*)");
  private static final Pattern OUTPUT = Pattern.compile("(?:set|write)_(\\w+_out(?:_reg)?)");
  private static final Pattern PASSED_OVER = Pattern.compile("popup|force_mode|end_force_mode|set_tcp|set_payload(_mass)?|stopl|e67_\\w+");
  private static final Pattern PREFIX_TOKEN = Pattern.compile("\"[^\"]*\"|[()]|[^\\s()]+");

  private final ServerSocket statePort;
  private final ServerSocket scriptPort;
  private final List<DataOutputStream> clients = new CopyOnWriteArrayList<DataOutputStream>();
  private final List<Socket> scriptClients = new CopyOnWriteArrayList<Socket>();
  private final Map<String, List<Object>> outputs = new ConcurrentHashMap<String, List<Object>>();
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
  private volatile Run current;

  public ControllerStandIn(int statePortNumber, int scriptPortNumber) throws IOException {
    statePort = new ServerSocket(statePortNumber);
    scriptPort = new ServerSocket(scriptPortNumber);
    // Nothing is wired to the inputs: the digital ones read False, the analog ones 0.0.
    for (String input : new String[] {"digital_in", "tool_digital_in", "analog_in", "tool_analog_in"}) {
      setOutput(input, IOService.DIGITAL_PIN_COUNT - 1, input.endsWith("analog_in") ? (Object) 0.0 : Boolean.FALSE);
    }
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
    Object value = current == null ? null : current.values.get(name);
    return value == null ? null : text(value);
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
    if ("power on".equals(script)) {
      if (robotMode == RobotMode.POWER_OFF) {
        robotMode = RobotMode.POWER_ON;
        later(300, RobotMode.POWER_ON, RobotMode.IDLE);
      }
    } else if ("brake release".equals(script)) {
      if (robotMode == RobotMode.IDLE) {
        jointMode = RobotModes.JOINT_MODE_BRAKE_RELEASE;
        later(2000, RobotMode.IDLE, RobotMode.RUNNING);
      }
    } else if ("power off".equals(script)) {
      robotMode = RobotMode.POWER_OFF;
      jointMode = RobotModes.JOINT_MODE_RUNNING;
      programRunning = false;
    } else if ("unlock protective stop".equals(script)) {
      if (safetyMode == SafetyMode.PROTECTIVE_STOP) {
        safetyMode = SafetyMode.NORMAL;
      }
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
      runScript("def script():\n" + script + "\nend");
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
    Run run = new Run(program);
    current = run;
    programName = run.lines[0].substring(4).replaceAll("\\(.*", "").trim();
    programPaused = false;
    programRunning = true;
    // the program reads two states of the program running before it takes it as playing
    broadcast(MessageType.ROBOT_STATE, state());
    broadcast(MessageType.ROBOT_STATE, state());
    broadcast(MessageType.PROGRAM_STATE_MESSAGE, variablesSetup(0, Collections.<String>emptyList()));
    // as a controller loading a program, it lets the breakpoints sent after the program arrive first
    pause(100);
    run.block(1, run.close[0]);
    if (current == run) {
      programRunning = false;
      programPaused = false;
      stepping = false;
    }
  }

  /**
   * A program being run: its lines, the line that closes each block (for if and elif the next
   * branch), the block that holds each line, its functions and threads, and its variables.
   */
  private final class Run {
    private static final int BREAK = 1;
    private static final int HALT = 2;

    final String[] lines;
    final int[] close;
    final int[] parent;
    final Thread main = Thread.currentThread();
    final Map<String, Integer> functions = new HashMap<String, Integer>();
    final Map<String, Object> values = new ConcurrentHashMap<String, Object>();
    final List<String> reported = new CopyOnWriteArrayList<String>();

    Run(String program) {
      lines = program.split("\n");
      close = new int[lines.length];
      parent = new int[lines.length];
      Deque<Integer> open = new ArrayDeque<Integer>();
      for (int i = 0; i < lines.length; i++) {
        lines[i] = lines[i].trim();
        Matcher block = BLOCK.matcher(lines[i]);
        boolean opens = block.matches();
        if (("end".equals(lines[i]) || opens && lines[i].startsWith("el")) && !open.isEmpty()) {
          close[open.pop()] = i;
        }
        parent[i] = open.isEmpty() ? 0 : open.peek();
        if (opens) {
          close[i] = lines.length - 1;
          open.push(i);
          if ("def".equals(block.group(1)) || "thread".equals(block.group(1))) {
            functions.put(block.group(2).replaceAll("\\(.*", "").trim(), i);
          }
        }
      }
    }

    boolean alive() {
      return programRunning && current == this && !Thread.currentThread().isInterrupted();
    }

    /**
     * Runs the lines from the first up to the last, not included; returns 0, BREAK or HALT.
     */
    int block(int from, int to) {
      for (int line = from; line < to; line++) {
        while (programPaused && !stepping && alive()) {
          pause(20);
        }
        if (!alive()) {
          return HALT;
        }
        String statement = lines[line];
        Matcher label = LABEL.matcher(statement);
        Matcher block = BLOCK.matcher(statement);
        Matcher jump = JUMP.matcher(statement);
        Matcher runThread = RUN_THREAD.matcher(statement);
        Matcher handle = HANDLE.matcher(statement);
        Matcher assignment = ASSIGNMENT.matcher(statement);
        try {
          if (label.matches()) {
            broadcast(MessageType.ROBOT_MESSAGE, label(Integer.parseInt(label.group(1)), label.group(2),
                Thread.currentThread() == main ? "" : Thread.currentThread().getName()));
            stepping = false;
            // a breakpoint on the label pauses the program before the node it marks
            programPaused |= breakpoints.contains(Integer.valueOf(label.group(1)));
          } else if (statement.isEmpty() || statement.startsWith("#") || statement.matches("end|enter_critical|exit_critical")) {
            continue;
          } else if (block.matches() && "while".equals(block.group(1))) {
            for (int signal = 0; signal == 0 && alive() && truth(evaluate(block.group(2)));) {
              signal = block(line + 1, close[line]);
            }
            line = close[line];
          } else if (block.matches() && "if".equals(block.group(1))) {
            for (int branch = line; !"end".equals(lines[branch]); branch = close[branch]) {
              Matcher condition = BLOCK.matcher(lines[branch]);
              if (condition.matches() && (condition.group(1) == null || truth(evaluate(condition.group(2))))) {
                int signal = block(branch + 1, close[branch]);
                if (signal != 0) {
                  return signal;
                }
                break;
              }
            }
            line = chainEnd(line);
          } else if (block.matches()) {
            line = close[line];
          } else if ("break".equals(statement)) {
            return BREAK;
          } else if ("halt".equals(statement)) {
            halt();
          } else if (jump.matches()) {
            return from(labelLine(jump.group(1)));
          } else if (runThread.matches()) {
            values.put(runThread.group(1), start(runThread.group(2)));
          } else if (handle.matches() && "kill".equals(handle.group(1))) {
            ((Thread) evaluate(handle.group(2))).interrupt();
          } else if (handle.matches()) {
            ((Thread) evaluate(handle.group(2))).join();
          } else if (assignment.matches()) {
            assign(assignment.group(1), assignment.group(2).trim());
          } else {
            evaluate(statement);
          }
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
          broadcast(MessageType.ROBOT_MESSAGE, runtimeException(line + 1, String.valueOf(e.getMessage())));
          halt();
        }
      }
      return 0;
    }

    private void halt() {
      if (current == this) {
        programRunning = false;
      }
    }

    /**
     * Runs on from the line to the end of its function, through the blocks that hold it.
     */
    private int from(int line) {
      int block = parent[line];
      int signal = block(line, close[block]);
      if (signal == HALT || lines[block].matches("(def|thread)\\b.*")) {
        return signal;
      }
      return from(lines[block].startsWith("while") && signal == 0 ? block : chainEnd(block) + 1);
    }

    private int chainEnd(int line) {
      while (!"end".equals(lines[line])) {
        line = close[line];
      }
      return line;
    }

    private int labelLine(String id) {
      for (int line = 0; line < lines.length; line++) {
        Matcher label = LABEL.matcher(lines[line]);
        if (label.matches() && label.group(1).equals(id)) {
          return line;
        }
      }
      throw new IllegalArgumentException("label " + id + " is not defined");
    }

    private Thread start(String name) {
      final Integer line = functions.get(name);
      if (line == null) {
        throw new IllegalArgumentException(name + " is not defined");
      }
      Thread thread = new Thread(new Runnable() {
        public void run() {
          block(line + 1, close[line]);
        }
      }, name);
      thread.setDaemon(true);
      thread.start();
      return thread;
    }

    /**
     * Keeps the value and reports the variable with it, when it has a type the program reads.
     */
    private void assign(String name, String text) {
      Object value = evaluate(text);
      values.put(name, value);
      byte[] typed = typed(value);
      if (typed != null) {
        if (!reported.contains(name)) {
          reported.add(name);
          broadcast(MessageType.PROGRAM_STATE_MESSAGE, variablesSetup(reported.size() - 1, Collections.singletonList(name)));
        }
        broadcast(MessageType.PROGRAM_STATE_MESSAGE, variableValue(reported.indexOf(name), typed));
      }
    }

    /**
     * The value of the expression, from the prefix form of the kinematics bridge's parser.
     */
    Object evaluate(String expression) {
      List<String> tokens = new ArrayList<String>();
      Matcher token = PREFIX_TOKEN.matcher(new HMC().analyseExpression(expression));
      while (token.find()) {
        tokens.add(token.group());
      }
      return value(tokens.listIterator());
    }

    private Object value(ListIterator<String> tokens) {
      String token = tokens.next();
      if (!"(".equals(token)) {
        return atom(token);
      }
      String operator = tokens.next();
      String name = "call".equals(operator) || "=".equals(operator) ? tokens.next() : null;
      List<Object> arguments = new ArrayList<Object>();
      Map<String, Object> keywords = new HashMap<String, Object>();
      while (!")".equals(tokens.next())) {
        tokens.previous();
        Object argument = value(tokens);
        if (argument instanceof Map.Entry) {
          keywords.put((String) ((Map.Entry<?, ?>) argument).getKey(), ((Map.Entry<?, ?>) argument).getValue());
        } else {
          arguments.add(argument);
        }
      }
      Object a = arguments.isEmpty() ? null : arguments.get(0);
      Object b = arguments.size() < 2 ? null : arguments.get(1);
      if ("call".equals(operator)) {
        return call(name, arguments, keywords);
      } else if ("=".equals(operator)) {
        return new AbstractMap.SimpleEntry<String, Object>(name, a);
      } else if ("list".equals(operator)) {
        return arguments;
      } else if ("pose".equals(operator)) {
        double[] p = numbers(arguments);
        return new Pose6d(p[0], p[1], p[2], p[3], p[4], p[5]);
      } else if ("index".equals(operator)) {
        int index = ((Number) b).intValue();
        return a instanceof Pose6d ? ((Pose6d) a).toArray()[index] : ((List<?>) a).get(index);
      } else if ("neg".equals(operator)) {
        return a instanceof Integer ? (Object) (-((Integer) a)) : (Object) (-number(a));
      } else if ("not".equals(operator)) {
        return !truth(a);
      } else if ("and".equals(operator) || "or".equals(operator) || "xor".equals(operator)) {
        return "and".equals(operator) ? truth(a) && truth(b) : "or".equals(operator) ? truth(a) || truth(b) : truth(a) != truth(b);
      } else if ("==".equals(operator) || "!=".equals(operator)) {
        boolean equal = a instanceof Number && b instanceof Number ? number(a) == number(b) : a.equals(b);
        return equal == "==".equals(operator);
      }
      double x = number(a);
      double y = number(b);
      if (operator.matches("[<>]=?")) {
        return "<".equals(operator) ? x < y : ">".equals(operator) ? x > y : "<=".equals(operator) ? x <= y : x >= y;
      }
      double result = "+".equals(operator) ? x + y : "-".equals(operator) ? x - y : "*".equals(operator) ? x * y
          : "/".equals(operator) ? x / y : x % y;
      return a instanceof Integer && b instanceof Integer && !"/".equals(operator) ? (Object) (int) result : (Object) result;
    }

    private Object atom(String token) {
      if (token.startsWith("\"")) {
        return token.substring(1, token.length() - 1);
      } else if ("True".equals(token) || "False".equals(token)) {
        return "True".equals(token);
      } else if (INT.matcher(token).matches()) {
        return Integer.valueOf(token);
      } else if (Character.isDigit(token.charAt(0)) || token.charAt(0) == '.') {
        return Double.valueOf(token);
      }
      Object value = values.containsKey(token) ? values.get(token) : outputs.get(token);
      if (value == null) {
        throw new IllegalArgumentException(token + " is not defined");
      }
      return value;
    }

    /**
     * Runs a function of the program or of the controller; what it has nothing to model it passes over.
     */
    private Object call(String name, List<Object> arguments, Map<String, Object> keywords) {
      Integer function = functions.get(name);
      Matcher output = OUTPUT.matcher(name);
      Object a = arguments.isEmpty() ? null : arguments.get(0);
      Object b = arguments.size() < 2 ? null : arguments.get(1);
      HMC kinematics = new HMC();
      if (function != null) {
        block(function + 1, close[function]);
      } else if (PASSED_OVER.matcher(name).matches()) {
        return null;
      } else if ("sleep".equals(name) || "sync".equals(name)) {
        pause("sync".equals(name) ? 8 : (int) (number(a) * 1000));
      } else if ("textmsg".equals(name)) {
        broadcast(MessageType.ROBOT_MESSAGE, robotMessage(RobotMessageType.TEXT, ReportLevel.INFO, text(a) + (b == null ? "" : text(b))));
      } else if ("protective_stop".equals(name)) {
        safetyStop(SafetyMode.PROTECTIVE_STOP, ErrorCode.NO_ERROR);
      } else if (name.matches("move[jlpc]")) {
        move(arguments.get("movec".equals(name) ? 1 : 0));
      } else if ("speedl".equals(name)) {
        speed(numbers((List<?>) a), arguments.size() > 2 ? number(arguments.get(2)) : Double.MAX_VALUE);
      } else if ("set_pos".equals(name)) {
        System.arraycopy(numbers((List<?>) a), 0, joints, 0, 6);
      } else if (output.matches()) {
        setOutput(output.group(1), ((Number) a).intValue(), b);
      } else if ("get_inverse_kin".equals(name)) {
        Object near = keywords.containsKey("qnear") ? keywords.get("qnear") : b;
        JointPositionVector solution = kinematics.getInverseKinematics((Pose6d) a,
            new JointPositionVector(near == null ? joints.clone() : numbers((List<?>) near)));
        if (solution == null) {
          throw new IllegalArgumentException("get_inverse_kin found no solution");
        }
        return list(solution.getJoints());
      } else if ("get_forward_kin".equals(name) || "get_actual_tcp_pose".equals(name)) {
        return kinematics.getTCPPose(new JointPositionVector(a == null ? joints.clone() : numbers((List<?>) a)));
      } else if (name.matches("pose_\\w+|point_dist|interpolate_pose")) {
        return pose(name, (Pose6d) a, (Pose6d) b, arguments.size() > 2 ? number(arguments.get(2)) : 0);
      } else if ("force".equals(name)) {
        return 0.0;
      } else if ("get_steptime".equals(name)) {
        return 0.008;
      } else if ("str_cat".equals(name)) {
        return text(a) + text(b);
      } else if ("floor".equals(name)) {
        return (int) Math.floor(number(a));
      } else {
        throw new IllegalArgumentException(name + " is not defined");
      }
      return null;
    }

    /**
     * Moves the joints to the target, a joint list or a pose (solved near the current joints),
     * in steps of at most 0.02 rad every 20 ms.
     */
    private void move(Object target) {
      if (robotMode != RobotMode.RUNNING) {
        throw new IllegalStateException("the robot is not running");
      }
      double[] goal = target instanceof Pose6d ? (double[]) null : numbers((List<?>) target);
      if (goal == null) {
        JointPositionVector solution = new HMC().getInverseKinematics((Pose6d) target, new JointPositionVector(joints.clone()));
        if (solution == null) {
          throw new IllegalArgumentException("inverse kinematics failed");
        }
        goal = solution.getJoints();
      }
      boolean moving = true;
      while (moving && alive()) {
        moving = false;
        for (int i = 0; i < 6; i++) {
          double difference = goal[i] - joints[i];
          joints[i] = Math.abs(difference) <= 0.02 ? goal[i] : joints[i] + Math.signum(difference) * 0.02;
          moving |= joints[i] != goal[i];
        }
        pause(20);
      }
    }

    /**
     * Moves the tool at the speed (a list of 6, per second) for the time, every 20 ms, while the
     * kinematics finds the next pose.
     */
    private void speed(double[] velocity, double seconds) {
      HMC kinematics = new HMC();
      for (double time = 0; time < seconds && alive(); time += 0.02) {
        Pose6d step = new Pose6d(velocity[0] * 0.02, velocity[1] * 0.02, velocity[2] * 0.02,
            velocity[3] * 0.02, velocity[4] * 0.02, velocity[5] * 0.02);
        JointPositionVector next = kinematics.getInverseKinematics((Pose6d) pose("pose_add",
            kinematics.getTCPPose(new JointPositionVector(joints.clone())), step, 0), new JointPositionVector(joints.clone()));
        if (next == null) {
          return;
        }
        System.arraycopy(next.getJoints(), 0, joints, 0, 6);
        pause(20);
      }
    }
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
   * A label the program passed: one label, its id, text and thread name, empty for the main thread.
   */
  private static byte[] label(int id, String text, String thread) {
    ByteArrayOutputStream bytes = header(RobotMessageType.PROGRAM_LABEL_THREADS, ReportLevel.INFO);
    DataOutputStream out = new DataOutputStream(bytes);
    try {
      out.writeInt(1);
      out.writeInt(id);
      out.writeUTF(text);
      out.writeUTF(thread);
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
   * The type byte and value of a computed value, or null when it has no type the program reads
   * (nothing, or a thread).
   */
  private static byte[] typed(Object value) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    try {
      if (value instanceof Integer) {
        out.writeByte(RuntimeVariableType.INT.getId());
        out.writeInt((Integer) value);
      } else if (value instanceof Number) {
        out.writeByte(RuntimeVariableType.FLOAT.getId());
        out.writeFloat((float) number(value));
      } else if (value instanceof Boolean) {
        out.writeByte(RuntimeVariableType.BOOL.getId());
        out.writeByte(truth(value) ? 1 : 0);
      } else if (value instanceof String) {
        byte[] utf8 = ((String) value).getBytes(StandardCharsets.UTF_8);
        out.writeByte(RuntimeVariableType.VAR_STRING.getId());
        out.writeShort(utf8.length);
        out.write(utf8);
      } else if (value instanceof Pose6d) {
        out.writeByte(RuntimeVariableType.POSE.getId());
        for (double each : ((Pose6d) value).toArray()) {
          out.writeFloat((float) each);
        }
      } else if (value instanceof List) {
        out.writeByte(RuntimeVariableType.LIST.getId());
        out.writeShort(((List<?>) value).size());
        for (Object element : (List<?>) value) {
          byte[] typed = typed(element);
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

  /**
   * pose_add, pose_sub, pose_trans, pose_inv, pose_dist, point_dist or interpolate_pose (by alpha)
   * of the poses.
   */
  private static Object pose(String name, Pose6d a, Pose6d b, double alpha) {
    Transform3D ra = Pose6dTransformUtils.getTransform3D(new Pose6d(new Vector3d(), a.getRot()));
    Transform3D rb = Pose6dTransformUtils.getTransform3D(new Pose6d(new Vector3d(), b == null ? new Vector3d() : b.getRot()));
    Vector3d position = a.getPos();
    if ("pose_trans".equals(name)) {
      return Pose6dTransformUtils.getTransformed(b, Pose6dTransformUtils.getTransform3D(a));
    } else if ("pose_inv".equals(name)) {
      Transform3D inverse = Pose6dTransformUtils.getTransform3D(a);
      inverse.invert();
      return Pose6dTransformUtils.getPose6dEquivalentOfTransform3D(inverse);
    } else if ("pose_dist".equals(name) || "point_dist".equals(name)) {
      double sum = 0;
      for (int i = 0; i < ("pose_dist".equals(name) ? 6 : 3); i++) {
        sum += Math.pow(a.toArray()[i] - b.toArray()[i], 2);
      }
      return Math.sqrt(sum);
    } else if ("pose_add".equals(name)) {
      rb.mul(ra);
      position.add(b.getPos());
      return new Pose6d(position, Pose6dTransformUtils.getRot(rb));
    } else if ("pose_sub".equals(name)) {
      ra.mulInverse(rb);
      position.sub(b.getPos());
      return new Pose6d(position, Pose6dTransformUtils.getRot(ra));
    } else if ("interpolate_pose".equals(name)) {
      Transform3D relative = new Transform3D(ra);
      relative.invert();
      relative.mul(rb);
      Vector3d turn = Pose6dTransformUtils.getRot(relative);
      turn.scale(alpha);
      ra.mul(Pose6dTransformUtils.getTransform3D(new Pose6d(new Vector3d(), turn)));
      position.interpolate(b.getPos(), alpha);
      return new Pose6d(position, Pose6dTransformUtils.getRot(ra));
    }
    throw new IllegalArgumentException(name + " is not defined");
  }

  /**
   * Sets the output's element, filling those before it with False or 0.0.
   */
  private void setOutput(String name, int index, Object value) {
    List<Object> output = outputs.get(name);
    if (output == null) {
      output = new CopyOnWriteArrayList<Object>();
      outputs.put(name, output);
    }
    while (output.size() <= index) {
      output.add(value instanceof Boolean ? Boolean.FALSE : (Object) 0.0);
    }
    output.set(index, value);
  }

  private static String text(Object value) {
    if (value instanceof Boolean) {
      return (Boolean) value ? "True" : "False";
    } else if (value instanceof Pose6d) {
      return "p" + text(list(((Pose6d) value).toArray()));
    } else if (value instanceof List) {
      StringBuilder text = new StringBuilder();
      for (Object each : (List<?>) value) {
        text.append(text.length() == 0 ? "" : ", ").append(text(each));
      }
      return "[" + text + "]";
    }
    return String.valueOf(value);
  }

  private static boolean truth(Object value) {
    return (Boolean) value;
  }

  private static double number(Object value) {
    return ((Number) value).doubleValue();
  }

  private static double[] numbers(List<?> values) {
    double[] numbers = new double[values.size()];
    for (int i = 0; i < numbers.length; i++) {
      numbers[i] = number(values.get(i));
    }
    return numbers;
  }

  private static List<Object> list(double[] numbers) {
    List<Object> list = new ArrayList<Object>();
    for (double each : numbers) {
      list.add(each);
    }
    return list;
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
