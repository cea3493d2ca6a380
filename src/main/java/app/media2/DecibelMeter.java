package app.media2;

final public class DecibelMeter {
    public static float velocity;
    final static public DecibelMeter INSTANCE = new DecibelMeter();

    public static float value = 40;
    public static float lastValue = 40;
    final public static float MAX_STEP = 0.5f;

    public float getValue(){
        return value;
    }

    // Moves the shown value a fifth of the way toward the new reading, by at least MAX_STEP per call.
    public void update(float dB){
        if (dB > lastValue){
            velocity = (dB - lastValue) > MAX_STEP ? (dB - lastValue) : MAX_STEP;
        }
        else{
            velocity = ((dB - lastValue) < - MAX_STEP) ? (dB - lastValue) : - MAX_STEP;
        }
        // Example: lastValue 40 and dB 50 give velocity 10, so value becomes 42.
        value = (lastValue += (velocity * 0.2f));
    }
}
